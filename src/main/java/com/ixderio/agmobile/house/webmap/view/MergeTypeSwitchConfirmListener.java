/*
 * Holds nine values captured for a confirm dialog and, when a button is clicked, hands them to a
 * static method of MainMapWebMapActivity2.
 */
package com.ixderio.agmobile.house.webmap.view;

import android.content.DialogInterface;

import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;

public final class MergeTypeSwitchConfirmListener implements DialogInterface.OnClickListener {
   private final MainMapWebMapActivity2 f$0;
   private final String f$1;
   private final String f$2;
   private final double f$3;
   private final String f$4;
   private final HouseInfoBean f$5;
   private final String f$6;
   private final String f$7;
   private final String f$8;

   /**
    * Arguments map one-to-one onto f$0 through f$8 in the order given.
    */
   public MergeTypeSwitchConfirmListener(MainMapWebMapActivity2 activity, String first, String second, double number, String third, HouseInfoBean houseInfo, String fourth, String fifth, String sixth) {
      this.f$0 = activity;
      this.f$1 = first;
      this.f$2 = second;
      this.f$3 = number;
      this.f$4 = third;
      this.f$5 = houseInfo;
      this.f$6 = fourth;
      this.f$7 = fifth;
      this.f$8 = sixth;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The stored values go out in constructor order, then the dialog and button index;
      // reordering either side silently mismatches the same-typed String arguments.
      MainMapWebMapActivity2._lambda$RhE_pbbmbjQIaNbJKJSyOIp3aJA(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, dialog, which);
   }
}
