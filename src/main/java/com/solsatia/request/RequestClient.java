package com.solsatia.request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.solsatia.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <li>工具类，所有和服务器交互，都是走这里</li>
 */
public class RequestClient {
	private String host = "";
	private int port = 0;
	private int type = 0;

	public RequestClient(String host, int port, int type) {
		this.host = host;
		this.port = port;
		this.type = type;
	}
	/**
	 * 
	 * @param in gzip压缩数据
	 * @return 解压后的数据，失败返回null
	 */
	private byte[] gunzip(byte[] in) {
		if (in == null || in.length == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream byteIn = new ByteArrayInputStream(in);

		GZIPInputStream inStream = null;
		try {
		            inStream = new GZIPInputStream(byteIn);
		            byte[] buf = new byte[256];
		            int count;

		            while ((count = inStream.read(buf)) >=0) {

		                out.write(buf, 0, count);
		            }

		            return out.toByteArray();

		        } catch (IOException ex) {

		        	return null;
		        } finally {
		        	if (inStream != null) {
		        		try {
		        			inStream.close();
		        		} catch (IOException e) {
		        		}
		        	}
		        }
		
	}
	
	
	/**
	 * 
	 * @param str
	 * @return gzip压缩后的数据，str为null时返回null
	 */
	private byte[] gzip(String str) {
		
		if (str == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzipOut = null;
		try {
			
			gzipOut = new GZIPOutputStream(out);
			gzipOut.write(str.getBytes());
			gzipOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
	
	
	/**
	 * 
	 * <li>Description:</li>
	 * <li>@param body</li>
	 * <li>@return</li>
	 */
	public String send(String body) {
		return sendPacket(body, false, false);
	}
    

	/**
	 * 
	 * <li>Description:</li>
	 * <li>将数据包发给服务器并处理返回包</li>
	 * <li>@param body</li>
	 * <li>@return</li>
	 */
	public String sendPacket(String body, boolean shouldZip, boolean shouldUnzip) {
		Logger2.logDebug("RequestUtil", "RequestUtil send " +host);

		JSONObject jo = new JSONObject();
		
		byte[] pack = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		//if should zip
		if(shouldZip == true){
			pack = gzip(body);
		}
		else
		{
			try {
				pack = body.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		int packLenth = 4 + 1 + 2 + 4 + 2 + pack.length;
		
		try {
			baos.write(ByteUtil.toBytes(packLenth, 4));//totlen
			baos.write(ByteUtil.toBytes(1, 1));//head_version
			baos.write(ByteUtil.toBytes(type, 2));//head_cmdid
			baos.write(ByteUtil.toBytes(new Random().nextInt(999999), 4));//head_seq
			baos.write(ByteUtil.toBytes(pack.length, 2));//body_len
			baos.write(pack);
		} catch (IOException e) {
			e.printStackTrace();
			return jo.toString();
		}

		byte[] input = baos.toByteArray();

		int retryCode = 1;
		SocketClient client = new SocketClient(host, port);
		String result = "";
		try {
			byte[] output = client.exchange(input);
			
			//获取返回包总长度
			byte[] totlen = new byte[4];
			totlen[0] = output[0];
			totlen[1] = output[1];
			totlen[2] = output[2];
			totlen[3] = output[3];
			
			int totLenth = ByteUtil.toInt(totlen);
			
			//获取返回包的相应状态码  偏移量 = 4+1+2+4 = 11 
			byte[] resCode = new byte[2];
			resCode[0] = output[11];
			resCode[1] = output[12];
			retryCode = ByteUtil.toInt(resCode);

			if(totLenth > 13){//13 = 4+1+2+4+2   包头长度
				byte[] bodyLen = new byte[2];
				bodyLen[0] = output[13];
				bodyLen[1] = output[14];
				int bodyLength = ByteUtil.toInt(bodyLen);
				if(bodyLength > 0){
					byte[] packBody = new byte[bodyLength];
					System.arraycopy(output, 13+2, packBody, 0, bodyLength);
					
					byte[] body2 = packBody;
					if(shouldUnzip == true){
						body2 = gunzip(packBody);
					}
					
					try {
						result = new String(body2,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						result = "";
					}
				}
				else{
					result = "";
				}
			}
			else{
				result = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		
		if ( result != null && !result.equals("")) {
			try {
				jo = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//服务器返回的是code，需要组装一下，供外部调用
		try {
			if (jo.isNull("res_code")) {
				jo.put("res_code", retryCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
}
