/*
 * Callback delivering a status code together with a list of items.
 */
package com.allevia.ad.publish.interf;

import java.util.ArrayList;

/** 
 * 
 * OnItemsListener 
 * 
 * 返回ArrayList的处理接口
 * 
 */ 
public interface OnItemsListener
{
  public void onItems(String code,ArrayList value);
  

}
