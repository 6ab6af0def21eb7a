/*
 * Month picker that returns a chosen day to its caller. A ViewPager starts at page 498 and uses
 * three reused CalendarView pages, so the user can swipe in either direction. On each page change
 * the direction is recorded first, then the page now shown (position mod 3) steps forward or back
 * one month. Picking a day puts that day's midnight time in millis into the result and finishes.
 * Each month change rewrites the "year-MM" label.
 */
package com.zendevo.cloudipc.view.subview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.CalendarPagerAdapter;
import com.zendevo.cloudipc.model.CalendarDate;
import com.zendevo.cloudipc.view.selfdefineview.CalendarView;
import com.yale.homeview.R;

import java.util.Calendar;

public class  CalendarSetActivity extends   BaseActivity implements View.OnClickListener, CalendarView.CalendarListener {
     private ViewPager viewPager;  
     private CalendarView[] monthViews;  
     private CalendarPagerAdapter adapter;  
     private ImageButton preMonthButton, nextMonthButton;  
     private TextView monthLabel;  
     private CalendarView[] monthViewCache;  
     /**
      * Must equal the first item set in initPager so the first swipe's direction is measured
      * against the right page; 498 % 3 = 0, so view 0 shows first.
      */
     private int currentPage = 498;

     private SlideDirection slideDirection = SlideDirection.NO_SILDE;  
     enum SlideDirection {  
          RIGHT, LEFT, NO_SILDE;  
     }

     @Override  
     protected void onCreate(Bundle savedInstanceState) {  
          super.onCreate(savedInstanceState);  
         setContentView(R.layout.calendar_set_activity);
          initViews();  
     }  

     private void initViews() {  
          viewPager = (ViewPager) this.findViewById(R.id.vp_calendar);
          findViewById(R.id.im_navigate_right).setVisibility(View.GONE);
          if (AppState.currentCamera != null) {
              TextView textView = ((TextView) findViewById(R.id.navigate_title));
              textView.setText(getResources().getString(R.string.calendar));
          }

          preMonthButton = (ImageButton) findViewById(R.id.btnPreMonth);
          nextMonthButton = (ImageButton) findViewById(R.id.btnNextMonth);
          monthLabel = (TextView) findViewById(R.id.tvCurrentMonth);
          preMonthButton.setOnClickListener(this);
          nextMonthButton.setOnClickListener(this);
          findViewById(R.id.btn_navigate_left).setOnClickListener(this);
         // These three views are the only pages; onPageSettled picks one of them by position mod
         // 3.
         monthViewCache = new CalendarView[3];
         for (int i = 0; i < 3; i++) {
              monthViewCache[i] = new CalendarView(this, this);
         }
          adapter = new CalendarPagerAdapter(monthViewCache);

          initPager();  
     }  

     private void initPager() {  
          viewPager.setAdapter(adapter);  
          viewPager.setCurrentItem(498);

          viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
  
               @Override  
               public void onPageSelected(int position) {  

                    // Direction must be set before onPageSettled reads it.
                    updateSlideDirection(position);

                    onPageSettled(position);
               }

               @Override  
               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
  
               }  
  
               @Override  
               public void onPageScrollStateChanged(int state) {  
  
               }  
          });  
  
     }

     private void updateSlideDirection(int position) {
          // An equal position leaves the direction as it was, which is NO_SILDE after each settle,
          // so nothing steps.
          if (position > currentPage) {  
               slideDirection = SlideDirection.RIGHT;
          } else if (position < currentPage) {
               slideDirection = SlideDirection.LEFT;  
          }

          currentPage = position;  
     }  

     private void onPageSettled(int position) {  
          monthViews = (CalendarView[]) adapter.getViews();  
          if (slideDirection == SlideDirection.RIGHT) {  
               // Example: a swipe from 498 to 499 is RIGHT, and 499 % 3 = 1, so monthViews[1]
               // moves forward a month.
               monthViews[position % monthViews.length].nextMonth();
          } else if (slideDirection == SlideDirection.LEFT) {  
               monthViews[position % monthViews.length].previousMonth();  
          }

          // Reset so a later selection of the same page cannot step the month again.
          slideDirection = SlideDirection.NO_SILDE;  
     }  
  
     // override onClick method and set it to the buttons  
     @Override  
     public void onClick(View v) {



          switch (v.getId()) {  
          case R.id.btnNextMonth:  
          // Buttons only move the pager; the month step then happens through onPageSelected,
          // exactly as for a swipe.
          viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
               break;  
          case R.id.btnPreMonth:  
              viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
              break;  
          case R.id.btn_navigate_left:  
              finish();  
              break;
          default:  
               break;  
          }  
     }
     
     @Override
     public void onDateSelected(CalendarDate selectedDate) {
	     Calendar calendar = Calendar.getInstance();
	     // Calendar months are zero-based, so month 3 becomes index 2; hours, minutes and seconds
	     // are zeroed.
	     calendar.set(selectedDate.year, selectedDate.month - 1,
	    		 selectedDate.day, 0, 0, 0);
	     
	     Intent resultIntent = new Intent();
	     resultIntent.putExtra(AppConstants.calendarClickDateKey, calendar.getTimeInMillis());
	     // Result code 1, with the millis under calendarClickDateKey, is what this screen hands
	     // back.
	     setResult(1, resultIntent);
	     finish();
     }  
  
     @Override  
     public void onMonthChanged(CalendarDate currentDate) {

	     String month = "" + currentDate.month;
	     // Zero-pads single-digit months, so month 7 becomes "07" and the label reads year-07.
	     if (currentDate.month < 10) {
		     month = "0" + currentDate.month;
	     }
	     monthLabel.setText(currentDate.year + "-" + month);
     }

     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back closes the picker without setting a result.
    if ( keyCode == KeyEvent.KEYCODE_BACK ) {
        finish();
              return true;
          } else { 
                 return  super.onKeyDown( keyCode, event ); 
            } 
     } 
}
