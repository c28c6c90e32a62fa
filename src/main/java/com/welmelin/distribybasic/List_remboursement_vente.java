/*
 * Lists payment records of operation type 4 and lets the user filter them by status, open one to
 * edit, add a new one or delete one. The list is either global or limited to one client, depending
 * on the "type" extra the launching intent carries. Show_All_Paiement_Remb is the single refresh
 * path. It picks one of four DB queries from remb_type and Type_Filter, binds the result to the
 * inner adapter, and runs again after a filter change and after a delete. The add button and row
 * clicks both open add_remboursement_vente with the same extras apart from the ID. Back returns to
 * the client sheet or the cash screen, again decided by remb_type.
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
import com.welmelin.distribybasic.model.cls_client;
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

/**
 * All list state lives in the int fields below; onCreate sets the client and scope once from the
 * intent, and every refresh reads them afresh.
 */
public class List_remboursement_vente extends Activity {

    /**
     * Passed as the type argument to every query here and never reassigned, so only type-4
     * payments are ever listed.
     */
    int Type_Operation = 4;
    /**
     * 0 selects the queries without a status argument; 1 or 2 is passed as the status. Only the
     * filter dialog's OK button changes it.
     */
    int Type_Filter = 0;
    /**
     * 1 limits queries to ID_Client and makes Back open the client sheet; any other value lists
     * payments of all clients.
     */
    int remb_type = 0;
    /**
     * Stays 0 when the intent has no extras; it is forwarded to the add screen even when remb_type
     * is not 1.
     */
    int ID_Client = 0;
    /**
     * Overwritten in Ini_Lang with the stored language code before the list is first shown.
     */
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_remboursement_vente);
        Bundle extra = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an intent without "type" yields the
        // unscoped list.
        if (extra != null) {
            ID_Client = extra.getInt("id_client");
            remb_type = extra.getInt("type");
        }
        ImageView prec = findViewById(R.id.prec);
        ImageView btn_add = findViewById(R.id.add);
        ImageView Filter = findViewById(R.id.filter);
        Filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Filter();
            }
        });
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DB db = new DB(List_remboursement_vente.this);
                FirebaseUser curr = FirebaseAuth.getInstance().getCurrentUser();
                // This counts payments of every type, not just type 4. A signed-out user is
                // blocked only from the 11th stored payment on: with 10 stored the add screen
                // still opens.
                ArrayList<cls_paiement> lst_op = db.Get_All_Paiement();
                if (curr == null && lst_op.size() > 10) {
                    Alert_Max_Operation();
                } else {

                    Intent in = new Intent(List_remboursement_vente.this, add_remboursement_vente.class);
                    // A row click passes the payment's own id here instead of 0; the client and
                    // type extras are the same on both paths.
                    in.putExtra("ID", 0);
                    in.putExtra("id_client", ID_Client);
                    in.putExtra("type", remb_type);
                    startActivity(in);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            }
        });
        Ini_Lang();
        Show_All_Paiement_Remb();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is swapped for the one LocaleHelper.onAttach returns before the
        // activity resolves any resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang() {
        ImageView prec = findViewById(R.id.prec);
        DB_META db = new DB_META(getApplicationContext());
        String lan = db.Get_Lang();
        Lang = lan;
        // For Arabic, a right-to-left language, the back arrow is turned 180 degrees so it points
        // the other way.
        if (lan.equals("ar")) {
            prec.setRotation(180);
        }

    }

    /**
     * Shown when the add limit is reached: the positive button only dismisses the dialog, while
     * the negative one opens the licence screen.
     */
    public void Alert_Max_Operation(){
        FancyAlertDialog.Builder
                .with(List_remboursement_vente.this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))
                .setMessage(getString(R.string.info_account3))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))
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
                        Intent in = new Intent(List_remboursement_vente.this,licence.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build()
                .show();

    }

    /**
     * Builds the status filter dialog fresh on each call; the three checkboxes start from the
     * current Type_Filter.
     */
    public void Show_Filter() {
        final LayoutInflater inflater = LayoutInflater.from(List_remboursement_vente.this);
        final View vfilter = inflater.inflate(R.layout.alert_filter_achat, null);
        View vt = inflater.inflate(R.layout.view_tit, null);
        TextView txt = vt.findViewById(R.id.txt_tit);
        ImageView icon = vt.findViewById(R.id.icon_tit);
        final CheckBox ch1 = vfilter.findViewById(R.id.checkBox_filter0);
        final CheckBox ch2 = vfilter.findViewById(R.id.checkBox_filter1);
        final CheckBox ch3 = vfilter.findViewById(R.id.checkBox_filter2);
        final ImageView flt = findViewById(R.id.filter);
        icon.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt.setText(getString(R.string.caisse5));
        if (Type_Filter == 0) {
            ch1.setChecked(true);
            ch2.setChecked(false);
            ch3.setChecked(false);
        } else if (Type_Filter == 1) {
            ch1.setChecked(false);
            ch2.setChecked(true);
            ch3.setChecked(false);
        } else if (Type_Filter == 2) {
            ch1.setChecked(false);
            ch2.setChecked(false);
            ch3.setChecked(true);
        }


        AlertDialog.Builder alert = new AlertDialog.Builder(List_remboursement_vente.this);
        alert.setView(vfilter);
        alert.setIcon(R.drawable.ic_filter_no);
        alert.setCustomTitle(vt);

        // Each checkbox's click handler clears the other two, so the three behave like a radio
        // group with at most one ticked.
        ch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ch2.setChecked(false);
                ch3.setChecked(false);
            }
        });

        ch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ch1.setChecked(false);
                ch3.setChecked(false);
            }
        });
        ch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ch1.setChecked(false);
                ch2.setChecked(false);
            }
        });
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // Clicking the ticked box unticks it, which can leave all three clear.
                    // Type_Filter then keeps its previous value, yet the list still reloads. For
                    // example, with filter 2 and box three unticked, OK reloads with filter 2.
                    if (ch1.isChecked()) {
                        Type_Filter = 0;
                    } else if (ch2.isChecked()) {
                        Type_Filter = 1;
                    } else if (ch3.isChecked()) {
                        Type_Filter = 2;
                    }
                    Show_All_Paiement_Remb();
                    // The filter icon shows ic_filter_ok only for status 1 or 2, so the user can
                    // see a filter is active.
                    if (Type_Filter == 0) {
                        flt.setBackground(getDrawable(R.drawable.ic_filter_no));
                    } else {
                        flt.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }
                } catch (Exception e) {
                    FancyToast.makeText(List_remboursement_vente.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Query choice, for example: remb_type 1, Type_Filter 2 and ID_Client 7 calls
     * Get_All_Paiement_By_Type_status_and_Client(4, 2, 7). remb_type 0 with Type_Filter 0 calls
     * Get_All_Paiement_By_Type(4).
     */
    public void Show_All_Paiement_Remb() {
        ListView lst = findViewById(R.id.list_remboursement_vente);
        TextView txt_noit = findViewById(R.id.text_not_data);
        try {
            DB db = new DB(List_remboursement_vente.this);
            ArrayList<cls_paiement> clp = null;
            if (remb_type == 1) {
                if (Type_Filter == 0) {
                    clp = db.Get_All_Paiement_By_Type_and_Client(Type_Operation, ID_Client);
                } else {
                    clp = db.Get_All_Paiement_By_Type_status_and_Client(Type_Operation, Type_Filter, ID_Client);
                }
            } else {
                if (Type_Filter == 0) {
                    clp = db.Get_All_Paiement_By_Type(Type_Operation);
                } else {
                    clp = db.Get_All_Paiement_By_Type_status(Type_Operation, Type_Filter);
                }
            }
            // On an empty result the list view is hidden and the no-data text shown, without a new
            // adapter being set.
            if (clp.size() == 0) {
                lst.setVisibility(View.GONE);
                txt_noit.setVisibility(View.VISIBLE);
            } else {
                lst.setAdapter(new Listresource_Remb_Vente(List_remboursement_vente.this, clp));
                lst.setVisibility(View.VISIBLE);
                txt_noit.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // The " - 1 !" suffix, like " N° 2 " and " N° 3 " in the adapter, shows which handler
            // raised the error toast.
            FancyToast.makeText(List_remboursement_vente.this, e.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }

    /**
     * Returns an empty string when no currency is stored. It is called once per row bound, so each
     * row costs a DB read.
     */
    public String Get_Devise_Symbol() {
        String dev = "";
        cls_devise cle = new DB(List_remboursement_vente.this).Get_Devise();
        if (cle != null) {
            dev = cle.getSymbol();
        }
        return dev;
    }

    /**
     * Takes a 1-based month and subtracts one for Calendar's 0-based MONTH. For example, j=5 and
     * m=3 set MONTH to 2, and the output reads "05/03/" followed by the year. The time of day
     * stays at the current time but is not formatted.
     */
    private String Get_Date_Text(int j, int m, int y) {
        String text = "";
        SimpleDateFormat formatter1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar dcal = Calendar.getInstance();
        dcal.set(Calendar.YEAR, y);
        dcal.set(Calendar.MONTH, m - 1);
        dcal.set(Calendar.DAY_OF_MONTH, j);
        text = formatter1.format(dcal.getTime());
        return text;
    }

    @Override
    public void onBackPressed() {
        // Back starts the parent screen as a new activity, clearing what lies above one below,
        // and finishes this one; a client-scoped list goes back to that client's sheet.
        if (remb_type == 1) {
            Intent back = new Intent(List_remboursement_vente.this, fiche_client.class);
            back.putExtra("id_client", ID_Client);

            startActivity(back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();

        } else {
            Intent back = new Intent(List_remboursement_vente.this, caisse.class);
            startActivity(back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }

    }

    /**
     * Binds the list it is given; the item id is just the row position, not the payment id.
     */
    class Listresource_Remb_Vente extends BaseAdapter {
        Context contx;
        ArrayList<cls_paiement> lstp;

        public Listresource_Remb_Vente(Context ctx, ArrayList<cls_paiement> lst_pai) {
            this.contx = ctx;
            this.lstp = lst_pai;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int i) {
            return lstp.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is not reused.
            View rvw = getLayoutInflater().inflate(R.layout.item_paiement_achat, viewGroup, false);
            TextView rs = rvw.findViewById(R.id.txt_rs);
            TextView solde = rvw.findViewById(R.id.txt_solde);
            TextView cat = rvw.findViewById(R.id.txt_cat);
            ImageView statu =  rvw.findViewById(R.id.btn_sup);
            LinearLayout lay = rvw.findViewById(R.id.left_rebond);
            // The listeners below capture this payment, so each row acts on its own record.
            cls_paiement temp = lstp.get(i);
            statu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only status-1 payments can be deleted after confirmation; any other
                        // status gets a warning toast and nothing changes.
                        if(temp.getStatus() == 1){
                            final LayoutInflater inflater = LayoutInflater.from(List_remboursement_vente.this);
                            final View vfilter = inflater.inflate(R.layout.alert_item_txt, null);
                            View vt = inflater.inflate(R.layout.view_tit, null);
                            TextView txt = vt.findViewById(R.id.txt_tit);
                            TextView alert_txt = vfilter.findViewById(R.id.alert_txt);
                            ImageView icon = vt.findViewById(R.id.icon_tit);
                            txt.setText(R.string.paiment_rv_alert6);
                            alert_txt.setText(R.string.paiment_rv_alert5);
                            icon.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder alert = new AlertDialog.Builder(List_remboursement_vente.this);
                            alert.setView(vfilter);
                            alert.setCustomTitle(vt);
                            alert.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        DB db = new DB(List_remboursement_vente.this);
                                        // The linked operation's payment mode is reset only when
                                        // the payment points at an operation (id above 0), and
                                        // before the payment row is deleted.
                                        if (temp.getId_operation() > 0) {
                                            db.Ini_Operation_Mode_Paiement(temp.getId_operation());
                                        }
                                        db.Delete_Paiement(temp.getId());
                                        // Delete_Operation_Order receives the payment's own id,
                                        // not its operation id. The list is reloaded afterwards so
                                        // the removed row disappears.
                                        db.Delete_Operation_Order(temp.getId());
                                        Show_All_Paiement_Remb();
                                        FancyToast.makeText(List_remboursement_vente.this, getString(R.string.paiment_rv_alert4), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                    } catch (Exception e) {
                                        FancyToast.makeText(List_remboursement_vente.this, e.getMessage() + " N° 3 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                                    }
                                }
                            });
                            alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            alert.show();
                        }else{
                            FancyToast.makeText(List_remboursement_vente.this, getString(R.string.paiment_rv_alert7), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }

                    } catch (Exception e) {
                        FancyToast.makeText(List_remboursement_vente.this, e.getMessage() + " N° 2 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                }
            });
            rvw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the same add screen as the add button, but with this payment's id, so
                    // the chosen record can be edited.
                    Intent in = new Intent(List_remboursement_vente.this, add_remboursement_vente.class);
                    in.putExtra("ID", temp.getId());
                    in.putExtra("id_client", ID_Client);
                    in.putExtra("type", remb_type);
                    startActivity(in);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            });

            DB db = new DB(List_remboursement_vente.this);
            // The client name shown comes from a per-row lookup by the payment's person id.
            cls_client client = db.Get_Client(temp.getId_pers());

            // Locale.ENGLISH fixes the decimal point, so 1234.5 renders as "1234.50" followed by a
            // space and the currency symbol.
            solde.setText(String.format(Locale.ENGLISH, "%.2f", temp.getValeur()).replace(",", ".") + " " + Get_Devise_Symbol());
            cat.setText(Get_Date_Text(temp.getJ(), temp.getM(), temp.getY()));
            // Appending "" turns a null company name into the text "null" rather than failing in
            // setText.
            rs.setText(client.getRs()+"");
            // Status 1 and 2 get distinct backgrounds; any other status keeps the layout's default
            // background.
            if (temp.getStatus() == 1) {
                lay.setBackground(getDrawable(R.drawable.bac7));
            } else if (temp.getStatus() == 2) {
                lay.setBackground(getDrawable(R.drawable.bac8));
            }

            return rvw;
        }
    }

}
