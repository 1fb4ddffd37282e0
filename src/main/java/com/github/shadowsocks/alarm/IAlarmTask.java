/*
 * Contract for a repeating task: its first trigger time, its repeat interval in milliseconds, and
 * the work to run.
 */
package com.github.shadowsocks.alarm;

public interface IAlarmTask {
    /**
     * 获取运行这个Task的最早的一个触发时间
     */
    long getNextTriggerAt();

    /**
     * 获取此Task所需的下次触发的间隔
     *
     * @return 单位毫秒
     */
    long getInterval();

    /**
     * 实际做的工作
     */
    void doWork();
}
