package com.talrevo.base.mode;

/**
 * One position of the served config that is live in a time window of the day. Times are "HH:mm";
 * a window whose start is after its end runs past midnight.
 */
public class YBean {
    private String position;
    private String startTime;
    private String endTime;

    public String getPosition() { return position; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }

    /** Whether the "HH:mm" time falls in [startTime, endTime). */
    public boolean covers(String time) {
        if (time == null || startTime == null || endTime == null) {
            return false;
        }
        if (startTime.compareTo(endTime) <= 0) {
            return time.compareTo(startTime) >= 0 && time.compareTo(endTime) < 0;
        }
        return time.compareTo(startTime) >= 0 || time.compareTo(endTime) < 0;
    }
}
