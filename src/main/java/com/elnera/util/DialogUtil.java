/*
 * Builds and shows CustomDialog instances in a few fixed layouts: with or without a title, a plain
 * or Spanned message, one or two buttons, and closeable for the Spanned variants. Each method
 * creates a fresh builder, stores it in the shared static field and shows the dialog at once, so
 * the field holds only the builder from the most recent call.
 */
package com.elnera.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;

public class DialogUtil {
	/**
	 * Overwritten by every show call and used only to chain that call's settings.
	 */
	private static CustomDialog.Builder dialogBuilder;

	/**
	 * The left button goes to the negative slot and the right one to the positive slot; only the
	 * two Spanned variants set closeable.
	 */
	public static void showCloseDialog(Context context,String title,Spanned msg,String leftbtn,String rightbtn,
			  DialogInterface.OnClickListener LeftOnClickListener,DialogInterface.OnClickListener RightOnClickListener){
		dialogBuilder=new CustomDialog.Builder(context);
		dialogBuilder.setTitle(title)
		.setMessageSpann(msg)
		.setNegativeButton(leftbtn,LeftOnClickListener)
		.setPositiveButton(rightbtn, RightOnClickListener)
		.setCloseable(true)
		.create().show();
	}
	
	public static void showDialog(Context context,String title,String msg,String leftbtn,String rightbtn,
								  DialogInterface.OnClickListener LeftOnClickListener,DialogInterface.OnClickListener RightOnClickListener){
		dialogBuilder=new CustomDialog.Builder(context);
		dialogBuilder.setTitle(title)
				.setMessage(msg)
				.setNegativeButton(leftbtn,LeftOnClickListener)
				.setPositiveButton(rightbtn, RightOnClickListener)
				.create().show();
	}

	public static void showNoTitleCloseDialog(Context context,Spanned msg,String leftbtn,String rightbtn,
			  DialogInterface.OnClickListener LeftOnClickListener,DialogInterface.OnClickListener RightOnClickListener){
		dialogBuilder=new CustomDialog.Builder(context);
		dialogBuilder.setMessageSpann(msg)
		.setNegativeButton(leftbtn,LeftOnClickListener)
		.setPositiveButton(rightbtn, RightOnClickListener)
		.setCloseable(true)
		.create().show();
	}

	public static void showNoTitleDialog(Context context, String msg, String leftbtn, String rightbtn,
										 DialogInterface.OnClickListener LeftOnClickListener, DialogInterface.OnClickListener RightOnClickListener){
		dialogBuilder=new CustomDialog.Builder(context);
		dialogBuilder.setMessage(msg)
				.setNegativeButton(leftbtn,LeftOnClickListener)
				.setPositiveButton(rightbtn, RightOnClickListener)
				.create().show();
	}

	/**
	 * The single button uses the negative slot here, while showSingleBtnDialog puts its button in
	 * the positive slot.
	 */
	public static void showNoTitleSingleBtnDialog(Context context, String msg, String midbtn,
										 DialogInterface.OnClickListener MidOnClickListener){
		dialogBuilder=new CustomDialog.Builder(context);
		dialogBuilder.setMessage(msg)
				.setNegativeButton(midbtn,MidOnClickListener)
				.create().show();
	}

	public static void showOnlyButton(Context context,String midbtn,
			  DialogInterface.OnClickListener MidOnClickListener){
		dialogBuilder=new CustomDialog.Builder(context);
		dialogBuilder.setNegativeButton(midbtn,MidOnClickListener)
		.create().show();
	}

	public static void showSingleBtnDialog(Context context, String title,String msg,
										   String btn, DialogInterface.OnClickListener mOnClickListener){
		dialogBuilder=new CustomDialog.Builder(context);
		dialogBuilder.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(btn, mOnClickListener)
				.create().show();
	}

}
