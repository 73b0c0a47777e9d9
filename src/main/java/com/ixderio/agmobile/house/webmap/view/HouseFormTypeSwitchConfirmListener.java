/*
 * Carries the values a confirm-dialog click needs and, on click, passes them to a static method of
 * MainMapWebMapActivity2.
 */
package com.ixderio.agmobile.house.webmap.view;

import android.content.DialogInterface;

import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;

public final class HouseFormTypeSwitchConfirmListener implements DialogInterface.OnClickListener {
   private final MainMapWebMapActivity2 f$0;
   private final String f$1;
   private final String f$2;
   private final HouseInfoBean f$3;
   private final boolean f$4;
   private final String f$5;
   private final String f$6;
   private final double f$7;
   private final WebHouseSplitBean f$8;
   private final String f$9;
   private final WebCommonBean f$10;

   /**
    * Each argument is stored unchanged in the field of the same position, f$0 through f$10;
    * nothing is validated, so nulls pass straight through.
    */
   public HouseFormTypeSwitchConfirmListener(MainMapWebMapActivity2 activity, String first, String second, HouseInfoBean houseInfo, boolean flag, String third, String fourth, double number, WebHouseSplitBean splitBean, String fifth, WebCommonBean commonBean) {
      this.f$0 = activity;
      this.f$1 = first;
      this.f$2 = second;
      this.f$3 = houseInfo;
      this.f$4 = flag;
      this.f$5 = third;
      this.f$6 = fourth;
      this.f$7 = number;
      this.f$8 = splitBean;
      this.f$9 = fifth;
      this.f$10 = commonBean;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Forwards the eleven stored values in constructor order, followed by the dialog and the
      // clicked button index, so the argument order here must stay in step with both the
      // constructor and the target method's signature.
      MainMapWebMapActivity2._lambda$fszARjGIX8DXhFEsxFXemKJSS7s(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, dialog, which);
   }
}
