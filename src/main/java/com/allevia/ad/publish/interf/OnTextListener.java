package com.allevia.ad.publish.interf;

/** 
 * 
 * OnTextListener 
 * 
 * 返回Text文本的处理接口
 * 
 */ 
public interface OnTextListener
{
  /** 
   * 文本处理接口
   * 
   * @param text 文本
   */
  public void onText(String text);
  

}
