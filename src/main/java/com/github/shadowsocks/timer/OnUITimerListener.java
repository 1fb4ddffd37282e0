/*
 * Base callback class whose methods do nothing; subclasses override the ones they need, and the
 * two flags mark warnings already sent.
 */
package com.github.shadowsocks.timer;

public class OnUITimerListener {

    public boolean isHasCall15Mins =  false;
    public boolean isHasCall5Mins =  false;

    public void timeIsOver() {
    }

    public void curTime(long surplusTime, long usedTime) {
    }

    public void timeIs15Min(){}

    public void timeIs5Min(){}
}
