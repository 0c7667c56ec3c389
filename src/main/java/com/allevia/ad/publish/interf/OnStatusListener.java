package com.allevia.ad.publish.interf;

/** 
 * 
 * OnStatusListener 
 * 
 * 返回状态码的处理接口
 * 
 */ 
public interface OnStatusListener
{
  /** 
   * 状态码处理接口
   * 
   * @param status 状态码
   */
  public void onStatus(String status);

}
