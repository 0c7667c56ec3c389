package com.allevia.ad.publish.interf;

/** 
 * 
 * OnCodeListener 
 * 
 * 返回状态码的处理接口
 * 
 */ 
public interface OnCodeListener
{
  /** 
   * 状态码处理接口
   * 
   * @param code 状态码
   */
  public void onCode(String code);
  

}
