/*
 * A parcelable record of a timed reading event (book fields, a book list, join flag, start/end
 * times), plus helpers that format those times as display strings. All times are seconds since the
 * epoch and are judged against the record's own `time` field rather than the device clock, so
 * `isStart`, `isEnd`, `getTimeStatus` and the formatters depend on the value carried in `time`.
 * Equality and hashing use only `id`.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReadInfo implements Parcelable {
    public String   author;
    public String   bookId;
    public String   bookName;
    public int      bookNum;
    public List<BookInfo> bookInfos;
    /**
     * Seconds, not milliseconds: `getFormatTime` multiplies by 1000 before building a `Date`.
     */
    public long     endTime;
    public int      id;
    public boolean  isJoin;
    public String   leftMsg;
    public String   name;
    public String   picUrl;
    public long     startTime;
    /**
     * Reference "now" in seconds that every status and relative-day label is measured against.
     */
    public long     time;
    public String   url;

    public ReadInfo() {
    }

    /**
     * Within 24 hours of `time` (and only when `showMin` is set) the result is a today/tomorrow
     * label plus HH:mm, chosen by comparing day-of-year. Otherwise it is a full month/day/time
     * string.
     */
    private String getTimeString(long time, boolean showMin) {
        String result;
        // Integer hours between the two times: with time = 1000 and target 1000 + 7200, 7200/3600
        // = 2 < 24, so the relative branch runs. Any past target gives a negative value and also
        // takes this branch.
        if (showMin && (int) ((time - this.time) / 3600) < (24)) {
            try {
                int targetDay = Integer.valueOf(getFormatTime("D", time));
                int nowDay = Integer.valueOf(getFormatTime("D", this.time));
                String d = getFormatTime("HH:mm", time);
                if (targetDay == nowDay) {
                    result = "今天 " + d;
                } else {
                    result = "明天 " + d;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Returned only if parsing a formatted day throws.
                result = "今天 23:59";
            }
        } else {
            result = getFormatTime("MM月dd日 HH:mm", time);
        }

        return result;
    }

    /**
     * Two records are equal when their ids match, whatever their other fields hold; `hashCode`
     * returns the same id so hashed collections agree.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || ReadInfo.class != obj.getClass()) {
            return false;
        }
        ReadInfo info = (ReadInfo) obj;
        return id == info.id;
    }

    public String getFormatEndTime(boolean showMin) {
        return getTimeString(endTime, showMin) + " ";
    }

    public String getFormatStartTime() {
        return getTimeString(startTime, false) + " ";
    }

    /**
     * Formats `milliseconds`, which callers pass in seconds, with the default time zone and
     * locale. Any formatting error yields "0", which the callers' `Integer.valueOf` still parses.
     */
    public String getFormatTime(String format, long milliseconds) {
        String result;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            result = simpleDateFormat.format(new Date(milliseconds * 1000));
        } catch (Exception e) {
            result = "0";
        }
        return result;
    }

    /**
     * Same scheme as `getTimeString`, but for the start time with a "start" suffix, and it
     * compares day-of-month ("d") rather than day-of-year.
     */
    public String getNeedWaitTime() {
        String result;
        if ((int) ((startTime - time) / 3600) < 24) {
            try {
                int startDay = Integer.valueOf(getFormatTime("d", startTime));
                int nowDay = Integer.valueOf(getFormatTime("d", time));
                String d = getFormatTime("HH:mm", startTime);
                if (startDay == nowDay) {
                    result = "今天 " + d + " 开始";
                } else {
                    result = "明天 " + d + " 开始";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "明天开始";
            }
        } else {
            result = getFormatTime("M月d日 HH:mm", startTime) + "开始";
        }

        return result;
    }

    /**
     * Counts calendar days inclusively: start and end on the same day of the year gives "1 天".
     */
    public String getPeriod() {
        long difference = endTime - startTime;
        try {
            int endDay = Integer.valueOf(getFormatTime("D", endTime));
            int startDay = Integer.valueOf(getFormatTime("D", startTime));
            // When the end's day-of-year is smaller, as when the range crosses New Year, the code
            // falls through to a seconds-based count.
            if (endDay >= startDay) {
                return (endDay - startDay) + 1 + " 天";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rounds up to whole days: a difference of 90000 s is 1 day with 3600 s left over, so 2
        // days.
        long rem = difference % (24 * 3600);
        long day = difference / (24 * 3600);
        if (rem != 0) {
            day++;
        }
        return (int) day + " 天";
    }

    /**
     * Before the start it shows the wait text. After the start it shows the end time with a
     * suffix, or a finished label once past the end.
     */
    public String getTimeStatus() {
        if (isStart()) {
            return isEnd() ? "已结束" : getFormatEndTime(true) + "结束";
        } else {
            return getNeedWaitTime();
        }
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Strict comparison: when `time` equals `endTime` the event is not yet over. `isStart` treats
     * equal start times the same way.
     */
    public boolean isEnd() {
        return time > endTime;
    }

    public boolean isStart() {
        return time > startTime;
    }

    /**
     * The write order here must match the read order in the `Parcel` constructor field for field.
     * Reordering either side corrupts every value that follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.author);
        dest.writeString(this.picUrl);
        dest.writeTypedList(this.bookInfos);
        dest.writeInt(this.bookNum);
        dest.writeByte(this.isJoin ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.time);
        dest.writeString(this.leftMsg);
    }

    protected ReadInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.bookId = in.readString();
        this.bookName = in.readString();
        this.author = in.readString();
        this.picUrl = in.readString();
        this.bookInfos = in.createTypedArrayList(BookInfo.CREATOR);
        this.bookNum = in.readInt();
        this.isJoin = in.readByte() != 0;
        this.url = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.time = in.readLong();
        this.leftMsg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReadInfo> CREATOR = new Creator<ReadInfo>() {
        @Override
        public ReadInfo createFromParcel(Parcel source) {
            return new ReadInfo(source);
        }

        @Override
        public ReadInfo[] newArray(int size) {
            return new ReadInfo[size];
        }
    };
}
