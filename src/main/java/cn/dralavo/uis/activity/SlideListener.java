/*
 * Callback for a detected rightward slide; returning true consumes the touch.
 */
package cn.dralavo.uis.activity;

public interface SlideListener {
	boolean onSlideRight();
}
