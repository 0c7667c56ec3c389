package com.allevia.ad.publish.interf;

/** 
 * 
 * OnUrlListener 
 * 
 * 返回地址的处理接口
 * 
 */ 
public interface OnUrlListener
{
  /** 
   * 地址返回
   * 
   * @param url 地址
   */
  public void onUrl(String url);
  

}
