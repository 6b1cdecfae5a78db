/*
 * Formats a book's display text: getBookInfo stacks the title, the first writer's name when one
 * exists and the lines from getPriceInfo, each on its own line. getPriceInfo walks
 * pricingTypeList, choosing purchase, rental or subscription wording by orderType and using
 * getDiscountRate to decide between a discounted price with its rate and the original price.
 * Labels come from string resources, so a null context yields only the newline separators.
 */
package com.sec.readershub2.store.common.engine.util;

import android.content.Context;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.model.CommonDataListVO;

public class BookInfoUtil {
    
    /** common 방식으로, book info 문자열 리턴    */
    public static String getBookInfo(Context context, CommonDataListVO.CommonData book) {
        StringBuilder bookInfo= new StringBuilder();
        bookInfo.append(book.productTitle);
        bookInfo.append("\n");
        // Only the first writer is shown; an empty list skips the line entirely.
        if (book.writerList.size() > 0) {
            bookInfo.append(book.writerList.get(0).name);
            bookInfo.append("\n");
        }
        bookInfo.append(getPriceInfo(context, book));
        return bookInfo.toString();
        
    }
    
    /** common 방식으로, price info 문자열  생성   */
    public static String getPriceInfo(Context context, CommonDataListVO.CommonData book) {
        StringBuilder priceInfo = new StringBuilder();
        
        // A newline is added before every entry after the first, even when its orderType matches
        // no case and appends nothing.
        for (int i = 0; i < book.pricingTypeList.size();  i++) {
            if (i > 0) 
                priceInfo.append('\n'); //price 여러개 병기
            
            float originalPrice = book.pricingTypeList.get(i).price;
            float discountPrice = book.pricingTypeList.get(i).discountPrice;
            
            switch (book.pricingTypeList.get(i).orderType){
            case 1: 
            case 2: {
                if (context != null && priceInfo != null) {
                    // Either price being 0 shows the free label instead of a price, which also
                    // keeps getDiscountRate from dividing by 0 here.
                    if (originalPrice == 0 || discountPrice == 0) {
                        priceInfo.append(context.getResources().getString(R.string.free));
                        
                    } else {
                        // The buy label is skipped when the resource is empty, leaving the line to
                        // start with " : ".
                        if(context.getResources().getString(R.string.buy) != null
                                && context.getResources().getString(R.string.buy).length() != 0)
                            priceInfo.append(context.getResources().getString(R.string.buy)); //구매
                        priceInfo.append(" : ");
                        // Example: price 10000 and discountPrice 8000 give rate 20, shown as the
                        // formatted 8000 followed by 20 and the discount_mark string in
                        // parentheses; equal prices give 0 and show the original price alone.
                        int dcRate = getDiscountRate(originalPrice, discountPrice);
                        if (dcRate!=0) { //금액 과 할인율 'xx원(xx%)' 형태로 구성
                            priceInfo.append(CharaterConvertEngine.getCostString(discountPrice));
                            priceInfo.append("(").append(dcRate).append(context.getResources().getString(R.string.discount_mark)).append(")"); //(20%)
                        } else {
                            priceInfo.append(CharaterConvertEngine.getCostString(originalPrice));
                            
                        }
                    }
                }
                break;
            }
            case 3: { // 대여
                if (context != null)  {
                    priceInfo.append(context.getResources().getString(R.string.rental)); //대여
                    priceInfo.append(" : ");
                    
                    int dcRate = getDiscountRate(originalPrice, discountPrice);
                    if (dcRate!=0) { //금액 과 할인율 'xx원(xx%)' 형태로 구성
                        priceInfo.append(CharaterConvertEngine.getCostString(discountPrice));
                        priceInfo.append("(").append(dcRate).append(context.getResources().getString(R.string.discount_mark)).append(")"); //(20%)
                    } else {
                        priceInfo.append(CharaterConvertEngine.getCostString(originalPrice));
                        
                        // The rental period is shown only for undiscounted prices: code 2 gives
                        // days, codes 5, 6 and 7 give months, code 8 gives years, and any other
                        // code shows no period.
                        if (book.pricingTypeList.get(i).pricingTypeCode == 2) {
                            priceInfo.append(" / ");
                            priceInfo.append(book.pricingTypeList.get(i).periodValue);
                            priceInfo.append(context.getResources().getString(R.string.day)); //일
                            
                        } else if (book.pricingTypeList.get(i).pricingTypeCode == 5
                                || book.pricingTypeList.get(i).pricingTypeCode == 6
                                || book.pricingTypeList.get(i).pricingTypeCode == 7) {
                            priceInfo.append(" / ");
                            priceInfo.append(book.pricingTypeList.get(i).periodValue);
                            priceInfo.append(context.getResources().getString(R.string.months)) ; //月
                            
                        } else if (book.pricingTypeList.get(i).pricingTypeCode == 8) {
                            priceInfo.append(" / ");
                            priceInfo.append(book.pricingTypeList.get(i).periodValue);
                            priceInfo.append(context.getResources().getString(R.string.year)); //년
                        }
                    }
                }
                break;
            }
            case 4: { //멤버십 season ticket
                if (context != null) {
                    priceInfo.append(context.getResources().getString(R.string.subsciption)); //구독
                    priceInfo.append(" : ");
                    // Subscription always shows discountPrice with no rate, then the period for
                    // codes 5 to 7 or 8; other codes leave a bare " / ".
                    priceInfo.append(CharaterConvertEngine.getCostString(discountPrice));
                    priceInfo.append(" / ");
                    
                    if (book.pricingTypeList.get(i).pricingTypeCode == 5
                            || book.pricingTypeList.get(i).pricingTypeCode == 6
                            || book.pricingTypeList.get(i).pricingTypeCode == 7) {
                        priceInfo.append(book.pricingTypeList.get(i).periodValue);
                        priceInfo.append(context.getResources().getString(R.string.months)); //月
                        
                    } else if (book.pricingTypeList.get(i).pricingTypeCode == 8) {
                        priceInfo.append(book.pricingTypeList.get(i).periodValue);
                        priceInfo.append(context.getResources().getString(R.string.year)); //년
                    }
                }
                break;
            }
            }//switch
                     
        }
        return priceInfo.toString();
    }
    
    /**
     * Rounds the percentage off the original price, so 1000 down to 996 gives 0.4, which rounds to
     * 0 and shows as undiscounted, while 994 gives 0.6, which rounds to 1. The division is float,
     * so an original price of 0 throws nothing; 0 over 0 gives NaN, which rounds to 0.
     */
    private static int getDiscountRate(float originalPrice, float discountPrice)   {
        return Math.round((originalPrice - discountPrice) / originalPrice*100);
    }
}
