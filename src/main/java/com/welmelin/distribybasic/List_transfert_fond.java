/*
 * Lists stored payment records whose operation type is 8, read from the local DB, in a ListView
 * with an optional status filter. onCreate wires the back, add and filter buttons, applies the
 * saved language, then loads the list through Show_All_TF. Show_Filter lets the user pick a status
 * and stores it in Type_Filter, the state shared with Show_All_TF, which rebuilds the adapter on
 * every reload. Each row opens add_transfert_fond for editing or, for status 1 only, deletes the
 * record and reloads. Add and edit both pass an "ID" extra to add_transfert_fond: 0 from the add
 * button, the payment's id from a row.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_paiement;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class List_transfert_fond extends Activity {

    /**
     * Fixed operation type passed to both DB queries in Show_All_TF, so only payments of this type
     * are shown.
     */
    int Type_Operation = 8;
    /**
     * 0 means no status filter; 1 or 2 is passed as the status to Get_All_Paiement_By_Type_status.
     * It is set only by the filter dialog's OK button and read by Show_All_TF and by Show_Filter
     * to pre-check a box.
     */
    int Type_Filter=0;


    // language
    String Lang="fr";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_transfert_fond);
        ImageView prec = findViewById(R.id.prec);
        ImageView add = findViewById(R.id.add);
        ImageView btn_filter = findViewById(R.id.filter);

        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Filter();
            }
        });

        // back main menu
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 onBackPressed();
            }
        });

        // Go to insert
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The limit counts every stored payment, not only type 8. With no signed-in
                // Firebase user and 11 or more payments, the form is not opened and the upgrade
                // alert is shown; with exactly 10 the add still proceeds.
                DB db = new DB(List_transfert_fond.this);
                FirebaseUser user= FirebaseAuth.getInstance().getCurrentUser();
                ArrayList<cls_paiement> paiements=db.Get_All_Paiement();

                if(user==null && paiements.size()>10) {
                    Alert_Max_Operation();
                    return;
                }

                Intent i = new Intent(List_transfert_fond.this, add_transfert_fond.class);

                // 0 is sent for a new entry, whereas a row click sends the existing payment's id
                // under the same "ID" key.
                int id=0;
                i.putExtra( "ID", id);
                startActivity(i);
                List_transfert_fond.this.overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });


        // Runs before the first load; it only affects the back arrow's rotation, not the list
        // contents.
        Ini_Lang();

        // First load uses Type_Filter 0, so all payments of Type_Operation are listed.
        Show_All_TF();


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes this activity's base context, so
        // getString calls and inflated layouts resolve against it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    //region langue
    public void Ini_Lang(){

        ImageView prec = findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        this.Lang= db_meta.Get_Lang();

        // Arabic is written right to left, so the back arrow is turned 180 degrees to point the
        // other way.
        if (this.Lang.equals("ar")) {
            prec.setRotation(180);
        }
    }

    public void Alert_Max_Operation(){
        // Shown when the add button is blocked by the payment limit. The positive button only
        // closes the dialog; the negative button opens the licence screen.
        FancyAlertDialog.Builder
                .with(List_transfert_fond.this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))  // for @ColorRes use setBackgroundColorRes(@ColorRes int colorRes)
                .setMessage(getString(R.string.info_account3))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))  // for @ColorRes use setPositiveBtnBackgroundRes(@ColorRes int colorRes)
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))  // for @ColorRes use setNegativeBtnBackgroundRes(@ColorRes int colorRes)
                .setAnimation(Animation.SLIDE)
                .isCancellable(true)
                .setIcon(R.drawable.ic_info1, View.VISIBLE)
                .onPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {

                    }
                })
                .onNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        Intent af = new Intent(List_transfert_fond.this, licence.class);
                        startActivity(af);
                        List_transfert_fond.this.overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                    }
                })
                .build()
                .show();
    }
    //endregion

    public  void Show_Filter(){
        LayoutInflater adbInflater = LayoutInflater.from(List_transfert_fond.this);
        // Inflated without a parent because the AlertDialog hosts the view through setView.
        final View eaminelayout=adbInflater.inflate(R.layout.alert_filter_achat, null);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        TextView txt_tit=view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=view_tit.findViewById(R.id.icon_tit);

        // Box 0, 1 and 2 map to Type_Filter values 0, 1 and 2 and are made to act like one radio
        // group.
        final CheckBox checkBox_filter0=eaminelayout.findViewById(R.id.checkBox_filter0);
        final CheckBox checkBox_filter1=eaminelayout.findViewById(R.id.checkBox_filter1);
        final CheckBox checkBox_filter2=eaminelayout.findViewById(R.id.checkBox_filter2);

        ImageView btn_filter = findViewById(R.id.filter);

        //region langue filtre
        icon_tit.setBackground(getDrawable(R.drawable.ic_filter_no));

        txt_tit.setText(getString(R.string.caisse7));
        //endregion

        if(this.Type_Filter==0) {
            checkBox_filter0.setChecked(true);
            checkBox_filter1.setChecked(false);
            checkBox_filter2.setChecked(false);
        } else  if(this.Type_Filter==1) {
            checkBox_filter0.setChecked(false);
            checkBox_filter1.setChecked(true);
            checkBox_filter2.setChecked(false);
        } else  if(this.Type_Filter==2) {
            checkBox_filter0.setChecked(false);
            checkBox_filter1.setChecked(false);
            checkBox_filter2.setChecked(true);
        }

        AlertDialog.Builder dialog=new AlertDialog.Builder(List_transfert_fond.this);
        dialog.setView(eaminelayout);
        dialog.setIcon(R.drawable.ic_filter_no);
        dialog.setCustomTitle(view_tit);

        // Each box's listener clears the other two. Clicking the already checked box unchecks it,
        // leaving none checked; OK then matches no branch and Type_Filter keeps its previous
        // value.
        checkBox_filter0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox_filter1.setChecked(false);
                checkBox_filter2.setChecked(false);
            }
        });

        checkBox_filter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox_filter0.setChecked(false);
                checkBox_filter2.setChecked(false);
            }
        });

        checkBox_filter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox_filter0.setChecked(false);
                checkBox_filter1.setChecked(false);
            }
        });

        dialog.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    // The first checked box wins; after the listeners above at most one can be
                    // checked.
                    if(checkBox_filter0.isChecked()) {
                        Type_Filter=0;
                    }else if(checkBox_filter1.isChecked()) {
                        Type_Filter=1;
                    }else  if(checkBox_filter2.isChecked()) {
                        Type_Filter=2;
                    }

                    // The list is reloaded even if the filter did not change. Afterwards the
                    // toolbar icon switches to ic_filter_ok whenever a status filter (1 or 2) is
                    // active.
                    Show_All_TF();
                    if(Type_Filter==0) {
                        btn_filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    }else {
                        btn_filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }

                } catch (Exception e) {

                    // Any failure while reloading is reported as a short error toast carrying the
                    // exception message.
                    FancyToast.makeText(List_transfert_fond.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }

            }
        });

        dialog.create().show();
    }

    public  void Show_All_TF(){

        ListView listView = findViewById(R.id.list_transfert);
        TextView txt=findViewById(R.id.text_not_data);

        try {
            DB db = new DB(List_transfert_fond.this);
            // Placeholder only; both branches below replace it with the DB result.
            ArrayList<cls_paiement> list_p = new ArrayList<>();

            //region cas 0 tout
            if(Type_Filter==0) {
                // Filter 0 ignores status and returns every payment of this operation type.
                list_p = db.Get_All_Paiement_By_Type(Type_Operation);
            }else {
                list_p = db.Get_All_Paiement_By_Type_status(Type_Operation,Type_Filter);
            }
            //endregion


            if (list_p.size() == 0) {
                // On an empty result the list is hidden and the empty-state text shown; the
                // previous adapter stays attached but is not visible.
                listView.setVisibility(View.GONE);
                txt.setVisibility(View.VISIBLE);
            } else {
                // A fresh adapter is built on every reload, so deletions and filter changes show
                // without any change notification.
                Listresource_Transfert_Fond LR = new Listresource_Transfert_Fond(
                        List_transfert_fond.this ,list_p
                );

                listView.setAdapter(LR);
                listView.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
            }

        } catch (Exception e) {

            // The " - 1 !" suffix marks this error as coming from the list load, apart from the "
            // N° 2" and " N° 3" toasts in the row delete handlers.
            FancyToast.makeText(List_transfert_fond.this, e.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }



    }


    /**
     * Inner, non-static class so rows can call the activity's Show_All_TF, Get_Devise_Symbol,
     * Get_Date_Text and startActivity.
     */
    class Listresource_Transfert_Fond extends BaseAdapter {


        Context context;
        ArrayList<cls_paiement> paiements;



        public Listresource_Transfert_Fond(Context context2, ArrayList<cls_paiement> paiements2) {
            this.context = context2;
            this.paiements = paiements2;

        }

        public int getCount() {
            // Count comes straight from the list given at construction; the adapter never changes
            // it afterwards.
            return this.paiements.size();
        }

        public Object getItem(int position) {
            return this.paiements.get(position);
        }

        public long getItemId(int position) {
            // The position serves as the id; handlers use the captured paiement.getId() instead.
            return (long) position;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {



            // A new row is inflated on every call and convertView is ignored, so each row's
            // listeners capture their own paiement.
            final View v = List_transfert_fond.this.getLayoutInflater().inflate(R.layout.item_transfer_fond, viewGroup, false);

            TextView txt_rs = v.findViewById(R.id.txt_rs);
            TextView txt_solde = v.findViewById(R.id.txt_solde);
            TextView txt_cat = v.findViewById(R.id.txt_cat);
            ImageView btn_sup=v.findViewById(R.id.btn_sup) ;
            LinearLayout left_rebond = v.findViewById(R.id.left_rebond);

            final cls_paiement paiement=paiements.get(i);

            //region boutton Supperssion
            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Only status 1 payments can be deleted; any other status gets a warning
                        // toast and no dialog.
                        if(paiement.getStatus()==1) {

                            LayoutInflater adbInflater = LayoutInflater.from(List_transfert_fond.this);
                            View viewt_item = adbInflater.inflate(R.layout.alert_item_txt, null);

                            LayoutInflater inflater = LayoutInflater.from(List_transfert_fond.this);
                            View view_tit = inflater.inflate(R.layout.view_tit, null);

                            TextView title=view_tit.findViewById(R.id.txt_tit);
                            TextView txt=viewt_item.findViewById(R.id.alert_txt);
                            ImageView icon=view_tit.findViewById(R.id.icon_tit);

                            title.setText(R.string.paiment_tf_alert6);
                            txt.setText(R.string.paiment_tf_alert5);
                            icon.setBackgroundResource(R.drawable.ic_delete2);

                            //region Dialog box
                            AlertDialog.Builder dialog=new AlertDialog.Builder(List_transfert_fond.this);

                            dialog.setView(viewt_item);
                            dialog.setCustomTitle(view_tit);

                            dialog.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {


                                            DB db = new DB(List_transfert_fond.this);
                                            // Deletes the payment and then the operation order
                                            // stored under the same id, then reloads so the row
                                            // disappears.
                                            db.Delete_Paiement(paiement.getId());
                                            db.Delete_Operation_Order(paiement.getId());

                                            Show_All_TF();

                                      FancyToast.makeText(List_transfert_fond.this, getString(R.string.paiment_tf_alert4),  FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                                    } catch (Exception e) {
                                        // Errors from the delete or reload are shown as a long
                                        // toast tagged " N° 3".
                                        FancyToast.makeText(List_transfert_fond.this, e.getMessage()+" N° 3 ",  FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                                    }
                                }
                            });

                            dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            dialog.show();
                            //endregion

                        }else {
                            FancyToast.makeText(List_transfert_fond.this,  getString(R.string.paiment_tf_alert7), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }

                    }catch (Exception ed){
                        // Errors while building the confirmation dialog are shown as a long toast
                        // tagged " N° 2".
                        FancyToast.makeText(List_transfert_fond.this, ed.getMessage()+" N° 2 ",  FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }

                }
            });
            //endregion

            //region modifier
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i=new Intent(List_transfert_fond.this ,add_transfert_fond.class );
                    // Tapping the row opens the same form as the add button, but with this
                    // payment's id instead of 0.
                    i.putExtra("ID" ,paiement.getId());
                    startActivity(i);
                    List_transfert_fond.this.overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

                }
            });
            //endregion


            txt_solde .setText(String.format(Locale.ENGLISH,"%.2f",paiement.getValeur()).replace(",", ".") + " " + Get_Devise_Symbol());
            // The amount line above uses Locale.ENGLISH with two decimals, so 1234.5 shows as
            // "1234.50" followed by the currency symbol. The date is built from the payment's
            // separate day, month and year fields.
            txt_cat .setText(""+Get_Date_Text(paiement.getJ(),paiement.getM(),paiement.getY()));
            txt_rs.setText(""+paiement.getNPaiement());


            // Status 1 rows get the bac7 background and status 2 rows bac8; any other status keeps
            // the layout's own background.
            if(paiement.getStatus()==1) {
                left_rebond.setBackground(getDrawable(R.drawable.bac7));
            }else if(paiement.getStatus()==2) {
                left_rebond.setBackground(getDrawable(R.drawable.bac8));
            }

            return v;
        }
    }

    //region outil text
    public  String Get_Devise_Symbol(){
        // Called once per row and opens the DB each time; returns an empty string when no currency
        // is stored.
        String symbol="";
        DB db =new DB(this);
        cls_devise devise=db.Get_Devise();
        if(devise!=null){
            symbol= devise.getSymbol();
        }

        return symbol;
    }

    private  String Get_Date_Text(int J, int M, int Y){

        // M is 1-based while Calendar months are 0-based, hence M-1. For J=5, M=3 the text starts
        // "05/03/" and ends with the four-digit year. Calendar is lenient by default, so J=31 with
        // M=2 rolls over into March instead of failing.
        SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Y);
        c.set(Calendar.MONTH, M-1);
        c.set(Calendar.DAY_OF_MONTH, J);
        String date_r = s.format(c.getTime());

        return date_r;

    }
    //endregion

    @Override
    public void onBackPressed() {

        // Back always goes to the caisse screen, clearing what lies above one below, and
        // finishes this activity.
        Intent i = new Intent(this, caisse.class);
        startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        // Finishing here removes this list from the back stack so returning from caisse does not
        // land on it again.
        finish();

    }
}
