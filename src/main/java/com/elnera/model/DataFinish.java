/*
 * Plain mutable holder for one finished task step: the task id tid, a long taskOut value, the
 * step's end time as a long, and the current step number. Getters and setters cover all four
 * fields. Unlike AppTask and DataTask, it is not Serializable.
 */
package com.elnera.model;

/**
 * 完成的任务类
 */
public class DataFinish {
	private int tid;
	private long taskOut;
	private long finishTime;// 当前步骤结束时间
	private int taskStep;// 该任务当前的步骤

	public DataFinish(int tid, long taskOut, long finishTime, int taskStep) {
		super();
		this.tid = tid;
		this.taskOut = taskOut;
		this.finishTime = finishTime;
		this.taskStep = taskStep;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public long getTaskOut() {
		return taskOut;
	}

	public int getTaskStep() {
		return taskStep;
	}

	public int getTid() {
		return tid;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	public void setTaskOut(long taskOut) {
		this.taskOut = taskOut;
	}

	public void setTaskStep(int taskStep) {
		this.taskStep = taskStep;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	@Override
	public String toString() {
		return "DataFinish [tid=" + tid + ", taskOut=" + taskOut
				+ ", finishTime=" + finishTime + ", taskStep=" + taskStep + "]";
	}

}
