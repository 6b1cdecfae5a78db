/*
 * Fragment for the payment methods screen. initPayMethodsData builds three PayMethodsVO entries
 * from string resources, in the order credit card, gift cards, coupons. onCreateView returns no
 * view when there is no container, and otherwise returns the view field.
 */
package com.sec.readershub2.store.myhub.engine;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.myhub.model.PayMethodsVO;
import com.sec.readershub2.store.myhub.view.PaymentMethodsView;

import java.util.ArrayList;

 public class PayMethodsFragment extends Fragment {

     /**
      * onCreateView returns this public field exactly as it is currently set.
      */
     public PaymentMethodsView view;
     private PayMethodsAdapter adapter;
     private ArrayList<PayMethodsVO> arSrc;

     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
     }

     /**
      * Each call replaces arSrc with a fresh three-item list. Fragment.getString needs the
      * fragment attached to an activity, so this must run while it is attached.
      */
     private void initPayMethodsData() {
         arSrc = new ArrayList<PayMethodsVO>();

         PayMethodsVO vo1 = new PayMethodsVO();
         vo1.item = getString(R.string.st_credit_card);
         arSrc.add(vo1);

         PayMethodsVO vo2 = new PayMethodsVO();
         vo2.item = getString(R.string.st_giftcards);
         arSrc.add(vo2);

         PayMethodsVO vo3 = new PayMethodsVO();
         vo3.item = getString(R.string.st_coupons);
         arSrc.add(vo3);
     }

     private void initActionBar() {
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
         if (container == null) {
             // No containing frame, so there is no view to create
             Log.w("customer", "warning");
             return null;
         }

         return view;
     }

 }
