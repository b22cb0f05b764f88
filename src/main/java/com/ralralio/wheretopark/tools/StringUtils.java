/*
 * Money-text helpers: formatMoney edits a live Editable to keep at most two decimals, and
 * toFormatMoney pads or cuts a string to exactly two decimals, truncating without rounding.
 */
package com.ralralio.wheretopark.tools;

import android.text.Editable;

public class StringUtils {
	
	//金额输入限制小数点后面两位
	public static void  formatMoney(Editable s){
		//限制小数点后面的位数为2位
		String temp = s.toString();
        //查找小数点的位置
        int posDot = temp.indexOf(".");
        if (posDot >= 0) {
        	   // A leading dot empties the whole field.
        	   if(posDot == 0){//直接输入.
        		   s.clear();
        		   return;
        	   }
               if (temp.length() - posDot - 1 > 2)
               {
                   // Only one character at posDot+3 is removed, so this relies on being called
                   // after each keystroke, e.g. "1.234" becomes "1.23".
                   s.delete(posDot + 3, posDot + 4);

               }
           }

	}
	//格式化金额，限制小数点后保留2位
	public static String toFormatMoney(String money){
		if(money == null ||money.equals("")){//输入空的情况赋值为0.00
			money = "0.00";
		}else{
			//判断是否有".",当输入如 100 ， 123456 都要变为100.00字符串型
			int pos = money.indexOf(".");
			if(pos<0){
				money = money+".00";//后面追加2个0
			}else  if(pos == 0){ //输入为 .123的情况需要变为0.12
				// ".123" becomes ".12300", then ".12", then "0.12".
				money = (money+"00").substring(0, 3);//取出小数点及后面两位
				money = "0"+money;
			}else if(pos>0){
				money = money+"00";//这里按后面会加0
				// "12.5" becomes "12.500", then substring(0, 5) gives "12.50"; "12.567" gives
				// "12.56".
				money = money.substring(0, pos+3);//取出小数点及后面两位
			}
		}
		
		return money;
	}
}
