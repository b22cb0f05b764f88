/*
 * Formats millisecond timestamps given as decimal strings. getTimeDate and getTimeDay render the
 * date or hour:minute in the default locale and time zone, and getTimeSpace renders the gap
 * between two timestamps as days, hours and minutes.
 */
package com.ralralio.wheretopark.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeString {
	
	
	//获取时间的日期 
	public static String getTimeDate( String time_stamp){  
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd",Locale.getDefault());
		// Long.parseLong throws NumberFormatException for text that is not a decimal long.
		return sdf.format(new Date(Long.parseLong(time_stamp)));
	}
	
	//获取时间的小时：分钟
	public static String getTimeDay( String time_stamp){ 
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm",Locale.getDefault());
		return sdf.format(new Date(Long.parseLong(time_stamp)));
	}
	
	public static String getTimeSpace(String starttime, String endtime) {

        Long startTime = Long.parseLong(endtime) - Long.parseLong(starttime);

        // Integer division truncates, e.g. 90061000 ms gives day 1, h 25-24=1, min 1501-1440-60=1,
        // so "1天1时1分"; leftover seconds are dropped.
        Long day = startTime / (24 * 60 * 60 * 1000);

        Long h = startTime / (60 * 60 * 1000) - day * 24;

        Long min = ((startTime / (60 * 1000)) - day * 24 * 60) - h * 60;

       
        StringBuffer timeBuffer = new StringBuffer();
        if(day!=0){
        	 timeBuffer.append(day).append("天");
        }
       
        if(h!=0){
        	 timeBuffer.append(h).append("时");
        }
       
        // Minutes are always appended, so an equal start and end gives "0分", while zero days or
        // hours are left out.
        timeBuffer.append(min).append("分");

        return timeBuffer.toString();

    }
}
