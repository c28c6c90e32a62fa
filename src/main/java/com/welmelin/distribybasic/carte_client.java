/*
 * Shows summary counts: the total number of clients and the number of routing entries for each of
 * days 1 to 7, each read from DB as a list size. Back navigation returns to Livraison_mobile.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class carte_client extends Activity {
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carte_client);
        ImageView img1=findViewById(R.id.prec);

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Ini_Lang();
        Ini_Data();
    }

    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang(){
        ImageView img1=findViewById(R.id.prec);
        DB_META dmt=new DB_META(getApplicationContext());
        Lang=dmt.Get_Lang();
        // Only the "ar" setting rotates the back arrow by 180 degrees, which mirrors it.
        if(Lang.equals("ar")){
            img1.setRotation(180);
        }
    }


    /**
     * Each TextView shows the size of a list fetched from DB. Day numbers 1 to 7 map to val_j1 to
     * val_j7.
     */
    public void Ini_Data(){
        DB db=new DB(carte_client.this);
        TextView val_client=findViewById(R.id.val_client);
        TextView val_j1=findViewById(R.id.val_j1);
        TextView val_j2=findViewById(R.id.val_j2);
        TextView val_j3=findViewById(R.id.val_j3);
        TextView val_j4=findViewById(R.id.val_j4);
        TextView val_j5=findViewById(R.id.val_j5);
        TextView val_j6=findViewById(R.id.val_j6);
        TextView val_j7=findViewById(R.id.val_j7);

        // Appending "" turns the int into a String. TextView.setText(int) would treat a bare count
        // such as 12 as a resource id rather than the text "12".
        val_client.setText(db.Get_All_Client().size()+"");
        val_j1.setText(db.Get_All_Routing_By_Day(1).size()+"");
        val_j2.setText(db.Get_All_Routing_By_Day(2).size()+"");
        val_j3.setText(db.Get_All_Routing_By_Day(3).size()+"");
        val_j4.setText(db.Get_All_Routing_By_Day(4).size()+"");
        val_j5.setText(db.Get_All_Routing_By_Day(5).size()+"");
        val_j6.setText(db.Get_All_Routing_By_Day(6).size()+"");
        val_j7.setText(db.Get_All_Routing_By_Day(7).size()+"");
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP plus finish() returns to Livraison_mobile without leaving this screen on the
        // stack.
        Intent act=new Intent(carte_client.this,Livraison_mobile.class);
        startActivity(act.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        finish();

    }
}
