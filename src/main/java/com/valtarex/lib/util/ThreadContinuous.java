package com.valtarex.lib.util;

/**
 * A thread that calls performTask() again and again, a fixed period apart,
 * until stopThread() is called, and then calls cleanup() once as it ends.
 */
public abstract class ThreadContinuous extends Thread {

	static int controlFlag = 0;

	private final long periodMillis;

	private volatile boolean running = true;

	/**
	 * @param periodMillis the pause between two calls of performTask, in
	 *            milliseconds
	 */
	protected ThreadContinuous(final long periodMillis) {
		super();
		this.periodMillis = periodMillis;
	}

	/**
	 * The work done once each period.
	 */
	public abstract void performTask();

	/**
	 * Called once as the thread ends.
	 */
	protected void cleanup() {
	}

	public void run() {
		try {
			while (this.running) {
				performTask();
				try {
					Thread.sleep(this.periodMillis);
				} catch (InterruptedException e) {
				}
			}
		} finally {
			cleanup();
		}
	}

	/**
	 * Asks the thread to end after the task it is running now.
	 */
	public void stopThread() {
		this.running = false;
		interrupt();
	}
}
