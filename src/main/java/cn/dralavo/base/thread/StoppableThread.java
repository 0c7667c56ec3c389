/*
 * Thread that runs either a supplied Runnable or, when none is given, the overridable runNew.
 * stop2 clears running and interrupts, which subclasses polling running use to leave their loops;
 * an InterruptedException escaping runNew also clears running.
 */
package cn.dralavo.base.thread;

import android.util.Log;

public class StoppableThread extends Thread {
	public Boolean running = true;
	
	//要运行的任务
	protected Runnable task;
	
	public StoppableThread() {
		super();
		task = null;
	}	
	
	public StoppableThread(Runnable task) {
		super();
		this.task = task;
	}	
	
	protected void runNew() throws InterruptedException {
		//override me
		Log.e("StopableThread", "this function runNew is null");
	}
	
    public void stop2(){  
        this.running = false;  
        this.interrupt(); //中断线程  
    }  
    
    /**
     * Skips start on a live thread, where Thread.start would throw IllegalThreadStateException.
     */
    public final void startIfNotAlive() {
    	if (!isAlive()) {
    		super.start();
    	}
    }
	
    @Override  
    public void run() {  
        try {
        	if (task != null) {
        		task.run();
        	} else {
        		runNew();
        	}
        } catch(InterruptedException e) {
        	running = false;        	
        	Log.e("StopableThread", "StopableThread:"+e+":"+e.getMessage());
        }
    }

    @Override
    public void start() {
    	// The same guard applies to plain start calls, so starting an already running thread is a
    	// no-op.
    	if (!isAlive()) {
    		super.start();
    	} 
    } 
}
