/*
 * Adapts a list of PayMethodsVO entries to PaymentMethodsItemView rows for the MoreItemListAdapter
 * base class. setData hands in the list, and the count, item lookup and row binding all read that
 * same list.
 */
package com.sec.readershub2.store.myhub.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sec.readershub2.store.component.moreitemlist.MoreItemListAdapter;
import com.sec.readershub2.store.myhub.model.PayMethodsVO;
import com.sec.readershub2.store.myhub.view.PaymentMethodsItemView;

import java.util.ArrayList;

 public class PayMethodsAdapter extends MoreItemListAdapter {

     /**
      * Starts null and is held by reference from setData, so setData must run before the list is
      * queried or a row is built.
      */
     private ArrayList<PayMethodsVO> arSrc;
     private Context context;

     public PayMethodsAdapter(Context context) {
         super();
         this.context = context;
     }

     @Override
     public int getCount() {
         return arSrc.size();
     }

     @Override
     public Object getItem(int position) {
         return arSrc.get(position);
     }

     @Override
     public long getItemId(int position) {
         // The row position doubles as the item id, so ids shift whenever the list changes.
         return position;
     }

     /**
      * Builds a row the same way as getItemView.
      */
     public View geItemtView(int position, View convertView, ViewGroup parent) {
         if (convertView == null) {
             convertView = new PaymentMethodsItemView(context);
         }

         PaymentMethodsItemView vi = (PaymentMethodsItemView) convertView;
         vi.setData(arSrc.get(position));

         return convertView;
     }

     public void setData(ArrayList<PayMethodsVO> arSrc) {
         this.arSrc = arSrc;
     }

     @Override
     public View getItemView(int position, View convertView, ViewGroup parent) {
         // A passed-in convertView is reused and rebound, so it is assumed to be a
         // PaymentMethodsItemView made by this adapter; any other view type would fail the cast
         // below.
         if (convertView == null) {
             convertView = new PaymentMethodsItemView(context);
         }

         PaymentMethodsItemView vi = (PaymentMethodsItemView) convertView;
         vi.setData(arSrc.get(position));

         return convertView;
     }

 }
