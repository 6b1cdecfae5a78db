/*
 * A date-picker popup body that limits the choice to the range from today to one month ahead. The
 * constructors choose a themed context, and initLayout inflates the picker, sets its bounds and
 * moves it to today. getSelectedDate then reads the picker on demand. It returns the formatted
 * date, or an empty string with a toast when the date is before today.
 */
package com.sec.readershub2.store.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.ContextUtil;
import com.sec.readershub2.store.common.model.RHConfig;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.Calendar;
import java.util.Date;

public class PopPurchaseSelectDateView extends LinearLayout {
    private final String DBG_STR = "PopPurchaseSelectDateView";

    private DatePicker datePicker;
    private Context baseThemeContext;

    /**
     * With the black theme on, the context is wrapped so the inflated picker takes the dark
     * styling. The toast in getSelectedDate also uses this context.
     */
    public PopPurchaseSelectDateView(Context context) {
        super(context);

        if (RHConfig.black_theme == true) {
            this.baseThemeContext = ContextUtil.getWrappingContextForBlackTheme(context);
        } else {
            this.baseThemeContext = context;
        }

        initLayout();
    }

    public PopPurchaseSelectDateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (RHConfig.black_theme == true) {
            this.baseThemeContext = ContextUtil.getWrappingContextForBlackTheme(context);
        } else {
            this.baseThemeContext = context;
        }

        initLayout();
    }

    private void initLayout() {
        // The layout is inflated with the themed context rather than the view's own context, so
        // the theme applies to the picker.
        LayoutInflater inflater = (LayoutInflater) baseThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pop_select_date_view, this, true);

        this.datePicker = (DatePicker) findViewById(R.id.dp_date_picker);

        // 달력 위젯을 보여주는 용도
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });

        CalendarView calendarView = datePicker.getCalendarView();
        calendarView.setShowWeekNumber(true);

        Calendar calToday = Calendar.getInstance();
        
        Calendar calMin = Calendar.getInstance();
        Calendar calMax = Calendar.getInstance();

        try {
        	
    		// 달력 MIN 데이트 세팅
    		int nYearMin = calMin.get(Calendar.YEAR);
    		int nMonthMin = calMin.get(Calendar.MONTH);
    		int nDateMin = calMin.get(Calendar.DAY_OF_MONTH);
    		
    		// The minimum is today at midnight, so today stays selectable.
    		calMin.set(nYearMin, nMonthMin, nDateMin, 0, 0,0);
    		datePicker.setMinDate(calMin.getTimeInMillis());

    		
    		// 달력 MAX 데이트 세팅
    		int nYearMax = calMax.get(Calendar.YEAR);
    		// The month index plus one moves the maximum one month ahead. Calendar's lenient set
    		// rolls month index 11 plus 1 into January of the next year, and it rolls day 31 in a
    		// 30-day month into the following month.
    		int nMonthMax = calMax.get(Calendar.MONTH)+1;
    		int nDateMax = calMax.get(Calendar.DAY_OF_MONTH);
    		
    		calMax.set(nYearMax, nMonthMax, nDateMax, 0, 0,0);
    		datePicker.setMaxDate(calMax.getTimeInMillis());
    		
            // The picker is reset to today after the bounds are applied.
            datePicker.updateDate(calToday.get(Calendar.YEAR), calToday.get(Calendar.MONTH), calToday.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            Log.e(DBG_STR, "Exception");
        }

    }

    //선택된 날짜를 리턴 해준다.
    public String getSelectedDate() {
        Date currentDate = DateFormatEngine.getInstance().getCurDate();
        String strCurrentDate = DateFormatEngine.getInstance().getCurSting(false);
        
        // The deprecated Date constructor takes the year minus 1900, so this gives the selected
        // day at local midnight.
        Date selectDate = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());
        String strSelectDate = null;
        // A Korean-region SIM uses the variant of the format that takes a false flag, and other
        // regions use the default format.
        if(CommonApplication.isDeviceRegionSimKor){
        	strSelectDate = DateFormatEngine.getInstance().getSting(selectDate, false);
        }else{
        	strSelectDate = DateFormatEngine.getInstance().getSting(selectDate);
        }

        if (Log.V_ENABLED) {
            Log.v(DBG_STR, "currentDate:" + currentDate);
        }
        
        if (Log.V_ENABLED) {
            Log.v(DBG_STR, "strCurrentDate:" + strCurrentDate);
        }
        
        if (Log.V_ENABLED) {
            Log.v(DBG_STR, "selectDate:" + selectDate);
        }
        
        if (Log.V_ENABLED) {
            Log.v(DBG_STR, "strSelectDate:" + strSelectDate);
        }
        
        // selectDate 가 오늘 날짜보다 이전일 경우 disable 처리
        if (!strCurrentDate.equals(strSelectDate) && selectDate.before(currentDate)) {
            strSelectDate = "";
            Toast.makeText(baseThemeContext, baseThemeContext.getResources().getString(R.string.temp_purchase_msg_4), Toast.LENGTH_SHORT).show();
        }

        // An empty string means the selection was rejected.
        return strSelectDate;
    }
}
