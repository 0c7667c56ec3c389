package cn.dralavo.base.progress;

/**
 * Progress info.
 * 
 */
public final class ProgressInfo {

	public int max;
	public int progress;
	public long timestamp;

	public ProgressInfo(int max, int progress) {
		this.max = max;
		this.progress = progress;
	}

	@Override
	public final String toString() {
		// Integer percent, e.g. progress 25 of max 200 prints "12%: 25/200".
		return new StringBuilder().append((int) (100f * progress / max))
				.append("%: ").append(progress).append("/").append(max)
				.toString();
	}
}
