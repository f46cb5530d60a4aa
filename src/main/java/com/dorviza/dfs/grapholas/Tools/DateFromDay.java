package com.dorviza.dfs.grapholas.Tools;

/**
 * This class takes an integer day count and calculates the date
 * as a string in the form "day Mon year".
 */
public class DateFromDay
{

public final int TM_DAY_1900 = 693596; //Offset added to the day count to get the absolute day
String the_date;                   //The result of the calculation

int[] days_per_month = {0,31,28,31,30,31,30,31,31,30,31,30,31};
 String[] name = {"Jan","Feb","Mar","Apr","May",
	             "Jun","Jul","Aug","Sep","Oct",
	             "Nov","Dec"};

public DateFromDay(int days)
{int absDay= days;
 absDay+= TM_DAY_1900;
the_date= gregorian_from_abs(absDay);
}
/**
* Return the date to the external caller
**/
public String getDate(){return the_date;}
/**
* Used by last_day_of_month
* @param y an integer with the year to check
* @return 1 if leap year and 0 otherwise
**/
public int leap_year_p(int y)
{
if ((y & 3) != 0) return 0;
if (y % 100 != 0) return 1;
y /= 100;
return (y & 3) != 0 ? 0 : 1;
}
/**
* Used in gregorian_from_abs to extract the day
* @param m  the month of the year (between 1 and 12)
* @param y  the year as an integer
**/
public int last_day_of_month(int m, int y)
{
if (m == 2 && leap_year_p(y) != 0)
return 29;
return days_per_month[m];
}

/**
 * Convert an absolute date to one for the Gregorian calendar
 * @param date An absolute date (One day = 1)  
 **/
public String gregorian_from_abs(int date)
{
 int n400, n100, n4, n1,d,year, month; 
 d = date - 1;
 n400 = d / 146097;
 d = d % 146097;
 n100 = d / 36524;
 d = d % 36524;
 n4 = d / 1461;
 d = d % 1461;
 n1 = d / 365;
 d = d % 365;
year = n400 * 400 + n100 * 100 + n4 * 4 + n1; //Completed years
d++;
if ((n100 == 4) || (n1 == 4)) //Last day of a leap year
  {month = 12;
   d = 31;
  }
else {year++;
      for (month = 1;;++month)
      {n4 = last_day_of_month(month,year);//Days in month
       if (d <= n4) break;
       d = d - n4;
      }
}
//Here the date string is built
return Integer.toString(d)+" "+name[month-1]+" "+Integer.toString(year);
}
}
