// Stand-in for the statistics SDK's update-check callback (outside code, not in this project).
package com.snail.statistic.update;

public interface CheckUpdateListener {
	void onCheckFinished();
}
