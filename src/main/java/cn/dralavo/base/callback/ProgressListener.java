package cn.dralavo.base.callback;

/**
 * Progress listener.
 * 
 */
public abstract class ProgressListener {

	/**
	 * 进度改变的最小时间间隔
	 */
	private long minInterval = 100;

	/**
	 * 上次进度改变的时间点
	 */
	private long lastUpdateTime = 0;

	/**
	 * 作为 onProgress 第二个参数传出的值
	 */
	private int current = 0;

	public ProgressListener() {
	}

	/**
	 * lastUpdateTime is not copied, so the copy's first update is never throttled.
	 */
	public ProgressListener(ProgressListener other) {
		this.minInterval = other.minInterval;
		this.current = other.current;
	}

	/**
	 * 刷新当前进度对应的进度条显示
	 */
	public final void notifyCurrent() {
		onProgress(current, current);
	}

	/**
	 * 
	 * @param current
	 *            (0 - max)
	 */
	public final void updateProgress(int current) {
		// Zero or negative interval disables throttling; otherwise calls within the interval are
		// dropped, e.g. with 100 ms, updates at 1000 and 1050 fire only the first.
		if (minInterval <= 0) {
			onProgress(current, this.current);
		} else {
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastUpdateTime >= minInterval) {
				lastUpdateTime = nowTime;
				onProgress(current, this.current);
			}
		}
	}

	public abstract void onProgress(int progress, int max);

	/**
	 * Set the value passed as second argument of onProgress.
	 * 
	 * @param cur
	 */
	public final void setCurrent(int cur) {
		this.current = cur;
	}
}
