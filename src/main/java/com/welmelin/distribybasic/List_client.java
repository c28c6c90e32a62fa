/*
 * Shows the stored clients in a list screen with a search box, a category filter, a blocked-state
 * filter and a sort order read from stored settings. Each load picks a DB query from Type_Filter,
 * Active_Filter and Order_By and puts the result in ALL_CLIENT. Show_All_Clients then binds that
 * list to a new Listresource_Client adapter, or shows the empty-state text instead. The two filter
 * dialogs hold the pending choice in a one-element array and copy it into the shared field only
 * when OK is pressed, then reload and redraw. Each row opens the client for editing, or deletes it
 * if it has no operations and no payments.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_devise;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.Locale;

public class  List_client extends Activity {
    /**
     * Replaced as a whole by every load (Ini_Data_Client or the search watcher), and null until
     * the first load in onCreate runs.
     */
    ArrayList<cls_client> ALL_CLIENT ;
    ArrayList<cls_cat_item2> ALL_CAT;
    /**
     * Checkboxes built by Show_Filter, one per entry of ALL_CAT in the same order, so index i in
     * both lists refers to the same category.
     */
    ArrayList<CheckBox> ALL_CHECK = new ArrayList<>();
    /**
     * 0 means no category filter; any other value is a category id passed to the DB queries and
     * matched against ALL_CAT ids.
     */
    int Type_Filter = 0;
    /**
     * 0 means no filter; 1 or 2 is compared with each client's getBloquer() value, either by the
     * DB query or by removeIf in the search watcher.
     */
    int Active_Filter = 0;
    /**
     * Overwritten by Ini_Lang from the stored setting; only the value "ar" changes anything here.
     */
    String Lang = "fr";

    /**
     * Overwritten by Ini_Order_By; only the exact value "a" selects the plain queries, and any
     * other value selects the *_Order_By variants.
     */
    String Order_By="a";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_client);

        ImageView retour = findViewById(R.id.prec);
        ImageView add = findViewById(R.id.add);
        EditText edit_search = findViewById(R.id.edit_search);
        ImageView filter = findViewById(R.id.filter);

        ImageView filter_active = findViewById(R.id.filter_active);

        filter_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Filter_Active();
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Filter();
            }
        });

        retour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // add
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current client count is read before the sign-in check, although only the
                // signed-out branch uses it.
                DB db = new DB(List_client.this);

                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                ArrayList<cls_client> listt = db.Get_All_Client();
                // A signed-in user can always add; a signed-out user is capped by the size check
                // below.
                if (user != null) {

                    Intent ii = new Intent(List_client.this, add_client.class);
                    // ID 0 tells add_client to create a new client, while a row tap passes the
                    // client's real id.
                    ii.putExtra("ID", 0);
                    startActivity(ii);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                } else {
                    // The limit is strict: with 5 or more stored clients the alert is shown, and
                    // with 4 the add screen still opens.
                    if (listt.size() > 4) {
                        Alert_Max_Clients();
                    } else {

                        Intent ii = new Intent(List_client.this, add_client.class);
                        ii.putExtra("ID", 0);
                        startActivity(ii);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }

                }

            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke queries the database again with the
                // trimmed text and the current category and order settings.
                String search = edit_search.getText().toString().trim();
                DB db = new DB(List_client.this);
                if (Type_Filter == 0) {
                    if(Order_By.equals("a")){
                        ALL_CLIENT = db.Get_All_Client_By_Like(search);
                    }else {
                        ALL_CLIENT = db.Get_All_Client_By_Like_Order_By(search);
                    }
                } else {
                    if(Order_By.equals("a")){
                        ALL_CLIENT = db.Get_All_Client_By_Like(search, Type_Filter);
                    }else {
                        ALL_CLIENT = db.Get_All_Client_By_Like_Order_By(search, Type_Filter);
                    }
                }
                // The search queries take no blocked-state argument, so that filter is applied
                // here in memory; for example, Active_Filter 2 keeps only clients whose
                // getBloquer() returns 2.
                if (Active_Filter != 0) ALL_CLIENT.removeIf(client -> client.getBloquer() != Active_Filter);
                Show_All_Clients();
                db.close();
            }
        });

        // Ini_Order_By must run before Ini_Data_Client because the query choice there depends on
        // Order_By; both filters are still 0, so the first load is unfiltered.
        Ini_Lang();
        Ini_Order_By();

        Ini_Data_Client();
        Show_All_Clients();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity then goes through the context returned by
        // LocaleHelper.onAttach, which is how getString picks the stored language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang() {
        ImageView imageView =  findViewById(R.id.prec);
        DB_META db_meta = new DB_META(getApplicationContext());
        Lang = db_meta.Get_Lang();
        if (Lang.equals("ar")) {
            // For Arabic the back arrow is turned 180 degrees so that it points the right way in a
            // right-to-left layout.
            imageView.setRotation(180f);

        }
    }

    public void  Ini_Order_By(){
        DB_META db_meta =new DB_META(getApplicationContext());
        Order_By = db_meta.Get_Order_By();
    }

    /**
     * Shown only to signed-out users who already have 5 or more clients. The positive button does
     * nothing in its handler, and the negative button opens the licence screen.
     */
    public void Alert_Max_Clients() {
        FancyAlertDialog.Builder
                .with(this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))  // for @ColorInt int backgroundColor
                .setMessage(getString(R.string.info_account2))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))  // for @ColorInt int color
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))  // for @ColorInt int color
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
                        startActivity(new Intent(List_client.this, licence.class));
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build()
                .show();

    }

    /**
     * Selects one of eight DB queries: category filter present or not, Order_By "a" or not, and
     * blocked filter present or not. The search box text is not used here, so a reload after a
     * filter change lists all clients that match the filters, even if the search box still holds
     * text.
     */
    public void Ini_Data_Client() {
        DB db = new DB(List_client.this);
        if (Type_Filter == 0) {
            if(Order_By.equals("a")){
                if (Active_Filter == 0) {
                    // Like-search with an empty string is used as the unfiltered query in the "a"
                    // order.
                    ALL_CLIENT = db.Get_All_Client_By_Like("");
                } else {
                    ALL_CLIENT = db.Get_All_Client_isBloquer(Active_Filter);
                }
            }else {
                if (Active_Filter == 0) {
                    ALL_CLIENT = db.Get_All_Client_Order_By();
                } else {
                    ALL_CLIENT = db.Get_All_Client_Order_By_isBloquer(Active_Filter);
                }
            }
        } else {
            if(Order_By.equals("a")){
                if (Active_Filter == 0) {
                    ALL_CLIENT = db.Get_All_Client_By_Id_Cat(Type_Filter);
                } else {
                    ALL_CLIENT = db.Get_All_Client_By_Id_Cat_isBloquer(Type_Filter, Active_Filter);
                }
            }else {
                if (Active_Filter == 0) {
                    ALL_CLIENT = db.Get_All_Client_By_Id_Cat_Order_By(Type_Filter);
                } else {
                    ALL_CLIENT = db.Get_All_Client_By_Id_Cat_Order_By_isBloquer(Type_Filter, Active_Filter);
                }
            }
        }
        // Closed here; every caller reads ALL_CLIENT afterwards, never the DB.
        db.close();
    }

    public void Show_All_Clients() {
        ListView listView = findViewById(R.id.list_client);
        TextView txt = findViewById(R.id.text_not_data);
        try {
            // With no clients the list is hidden but keeps its previous adapter; only the
            // empty-state text is visible.
            if (ALL_CLIENT.size() == 0) {
                listView.setVisibility(View.GONE);
                txt.setVisibility(View.VISIBLE);
            } else {
                // A new adapter is created on every refresh instead of updating the old one, so
                // the list always reflects the latest ALL_CLIENT.
                listView.setAdapter(new Listresource_Client(List_client.this, ALL_CLIENT));
                listView.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // The numeric suffixes " - 1", " - 2" and " - 3" on error toasts tell which catch
            // block in this class produced the message.
            FancyToast.makeText(List_client.this, e.getMessage() + " - 3 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }

    }


    /*** ADAPTER CLIENT **/
    class Listresource_Client extends BaseAdapter {
        ArrayList<cls_client> lstp;
        Context contx;

        public Listresource_Client(Context c, ArrayList<cls_client> l) {
            contx = c;
            lstp = l;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int position) {
            return lstp.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id; rows are identified by their index, not by a client
            // id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call inflates a fresh row and attaches new
            // listeners to it.
            View ll = getLayoutInflater().inflate(R.layout.item_client, parent, false);

            TextView rs = ll.findViewById(R.id.txt_rs);
            TextView solde = ll.findViewById(R.id.txt_solde);
            TextView location_txt = ll.findViewById(R.id.txt_location);
            LinearLayout location = ll.findViewById(R.id.ln_location);
            TextView cat = ll.findViewById(R.id.txt_cat);

            ImageView del = ll.findViewById(R.id.btn_sup);


            // Captured so that the click listeners below act on this row's client even after the
            // adapter is rebuilt.
            cls_client temp = lstp.get(position);


            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DB db = new DB(List_client.this);
                        ArrayList operations = db.Get_All_Operation_By_Pers(temp.getId());
                        ArrayList pp = db.Get_All_Paiement_By_Person(temp.getId());
                        // Deletion is refused if the client has any operations, and then if it has
                        // any payments. Operations are checked first, so a client with both gets
                        // the erreur10 warning.
                        if (operations.size() == 0) {
                            if (pp.size() == 0) {
                                LayoutInflater li = LayoutInflater.from(List_client.this);
                                View vc = li.inflate(R.layout.alert_item_txt, null);
                                View vt = li.inflate(R.layout.view_tit, null);
                                TextView st = vt.findViewById(R.id.txt_tit);
                                TextView sm = vc.findViewById(R.id.alert_txt);
                                ImageView iv = vt.findViewById(R.id.icon_tit);
                                st.setText(R.string.client_alert6);
                                sm.setText(R.string.client_alert5);
                                iv.setBackgroundResource(R.drawable.ic_delete2);

                                AlertDialog.Builder ad = new AlertDialog.Builder(List_client.this);
                                ad.setView(vc);
                                ad.setCustomTitle(vt);
                                ad.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            DB db = new DB(List_client.this);
                                            // The client row is removed before the person row, then
                                            // its routing days. The list is then reloaded with the
                                            // current filters so the deleted client disappears.
                                            db.Delete_client(temp.getId());
                                            db.Delete_Person(temp.getId());
                                            // Days 1 through 7 are each cleared, so the client is
                                            // removed from every day of the routing, not just one.
                                            for (int day = 1; day <= 7; day++) db.Delete_This_From_Routing(temp.getId(), day);
                                            // Reloading uses the current filters but not the
                                            // search text, as in Ini_Data_Client.
                                            Ini_Data_Client();
                                            Show_All_Clients();
                                            FancyToast.makeText(List_client.this, getString(R.string.client_alert7), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                        } catch (Exception e) {
                                            FancyToast.makeText(List_client.this, e.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                                        }
                                    }
                                });
                                ad.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                ad.show();
                            } else {
                                FancyToast.makeText(List_client.this, getString(R.string.erreur11) + " !", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                            }
                        } else {
                            FancyToast.makeText(List_client.this, getString(R.string.erreur10) + " !", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                        }

                    } catch (Exception e) {
                        FancyToast.makeText(List_client.this, e.getMessage() + " - 2 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                }
            });

            // Tapping anywhere on the row outside the delete icon opens the editor for this
            // client's id.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ii = new Intent(List_client.this, add_client.class);
                    ii.putExtra("ID", temp.getId());
                    startActivity(ii);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            });


            // Each row opens its own DB connection to look up the category and balance, so these
            // values are read fresh on every bind.
            DB db = new DB(List_client.this);

            cls_cat_item2 cc = db.Get_Cat_Client(temp.getId_cat());


            rs.setText(temp.getRs());


            // A blank or whitespace-only address hides the whole location line instead of showing
            // an empty label.
            if (temp.getAdr().trim().equals("")) {
                location.setVisibility(View.GONE);
            } else {
                location.setVisibility(View.VISIBLE);
                location_txt.setText(temp.getAdr() + "");
            }


            // The balance is always shown with two decimals and a dot, then the currency symbol;
            // for example, 12.5 with symbol "DA" becomes "12.50 DA". Get_Devise_Symbol queries the
            // DB again for each row.
            solde.setText(String.format(Locale.ENGLISH, "%.2f", (db.Get_Solde_Client(temp.getId()))).replace(",", ".") + " " + Get_Devise_Symbol());
            cat.setText(cc.getName() + "");


            return ll;
        }
    }


    /**
     * Returns an empty string when no currency is stored, so the balance text then ends with a
     * trailing space and no symbol.
     */
    public String Get_Devise_Symbol() {
        DB db = new DB(List_client.this);

        cls_devise pp = db.Get_Devise();
        String sy = "";
        if (pp != null) {
            sy = pp.getSymbol();
        }

        return sy;
    }

    @Override
    public void onBackPressed() {
        // Returns to MainActivity with CLEAR_TOP and finishes this screen, so both the system back
        // and the on-screen arrow lead to the main screen, not to whatever screen came before.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }


    public void Show_Filter() {
        LayoutInflater inf = LayoutInflater.from(this);
        View view = inf.inflate(R.layout.alert_filter_pers, null);
        View vt = inf.inflate(R.layout.view_tit, null);

        DB db = new DB(this);

        // Categories and checkboxes are rebuilt on each opening, so a category added elsewhere
        // shows up the next time the dialog opens.
        ALL_CAT = db.Get_All_Cat_Client();
        ALL_CHECK = new ArrayList<>();

        TextView txt_tit = vt.findViewById(R.id.txt_tit);
        ImageView icon_tit = vt.findViewById(R.id.icon_tit);
        CheckBox all_check = view.findViewById(R.id.checkBox_filter0);
        RadioGroup gr = view.findViewById(R.id.groupe);
        ImageView filter = findViewById(R.id.filter);
        // A one-element array lets the anonymous listeners change the pending choice, since a
        // local they capture must be effectively final.
        final int[] Filter_Choisi = {Type_Filter};

        icon_tit.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt_tit.setText(getString(R.string.vente_item1));

        // Clicking the "all" box selects 0 and clears every category box, whether the click left
        // it checked or not.
        all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked box only becomes Type_Filter on OK.
                Filter_Choisi[0] = 0;
                SET_ALL_CHECK_FALSE();
            }
        });

        for (int i = 0; i < ALL_CAT.size(); i++) {

            CheckBox chk = new CheckBox(view.getContext());

            chk.setText(ALL_CAT.get(i).getName());
            ALL_CHECK.add(chk);
            // The boxes sit in a RadioGroup, but CheckBox is not a RadioButton, so the group does
            // not make them exclusive; the click handlers below uncheck the others by hand.
            gr.addView(chk);
            chk.setTextSize(16f);
            // The category id, not the loop index, is what becomes the filter value.
            int pos_check = ALL_CAT.get(i).getId();

            chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    all_check.setChecked(false);
                    // A second click that unchecks this box still leaves its id as the pending
                    // choice.
                    Filter_Choisi[0] = pos_check;
                    SET_CHECK_FALSE(pos_check);
                }
            });

        }


        // Pre-checks the boxes to match the applied filter. If the stored category id is no longer
        // in ALL_CAT, Ini_Check finds nothing and no box starts checked.
        if (Type_Filter == 0) {
            all_check.setChecked(true);
            SET_ALL_CHECK_FALSE();
        } else {
            all_check.setChecked(false);
            SET_ALL_CHECK_FALSE();
            Ini_Check(Type_Filter);
        }

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setView(view);
        ad.setIcon(R.drawable.ic_filter_no);
        ad.setCustomTitle(vt);
        // The dialog has no negative button; closing it any other way leaves Type_Filter and the
        // list unchanged.
        ad.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    Type_Filter = Filter_Choisi[0];
                    Ini_Data_Client();
                    Show_All_Clients();

                    if (Type_Filter == 0) {
                        // The toolbar icon shows whether a category filter is active.
                        filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    } else {
                        filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }
                } catch (Exception e) {
                    FancyToast.makeText(List_client.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }

            }
        });

        AlertDialog a = ad.create();
        a.show();

    }

    public void Show_Filter_Active() {
        LayoutInflater inf = LayoutInflater.from(this);
        View view = inf.inflate(R.layout.alert_filter_active, null);
        View vt = inf.inflate(R.layout.view_tit, null);

        TextView txt_tit = vt.findViewById(R.id.txt_tit);
        ImageView icon_tit = vt.findViewById(R.id.icon_tit);
        RadioButton filter_active0 = view.findViewById(R.id.filter_active0); // all
        RadioButton filter_active1 = view.findViewById(R.id.filter_active1); // Active
        RadioButton filter_active2 = view.findViewById(R.id.filter_active2); // Bloque

        ImageView filter_active = findViewById(R.id.filter_active);
        // Holds the pending choice the same way as in Show_Filter; Active_Filter changes only on
        // OK.
        final int[] Active_Choisi = {Active_Filter};

        icon_tit.setBackground(getDrawable(R.drawable.ic_filter_empty));
        txt_tit.setText(getString(R.string.vente_item1));


        // The radio ids and the stored values are crossed: value 1 checks filter_active2 and value
        // 2 checks filter_active1, matching the click handlers below.
        if (Active_Filter == 0) {
            filter_active0.setChecked(true);
        } else if (Active_Filter == 1) {
            filter_active2.setChecked(true);
        } else if (Active_Filter == 2) {
            filter_active1.setChecked(true);
        }

        filter_active0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Active_Choisi[0] = 0;
            }
        });

        filter_active1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filter_active1 stores 2, the value the OK handler shows with the
                // ic_filter_active icon.
                Active_Choisi[0] = 2;
            }
        });


        filter_active2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filter_active2 stores 1, the value the OK handler shows with the
                // ic_filter_blocked icon.
                Active_Choisi[0] = 1;
            }
        });


        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setView(view);
        ad.setIcon(R.drawable.ic_filter_active);
        ad.setCustomTitle(vt);
        ad.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    // Ini_Data_Client applies this value in the DB query; the search watcher
                    // applies it with removeIf instead.
                    Active_Filter = Active_Choisi[0];
                    Ini_Data_Client();
                    Show_All_Clients();

                    if (Active_Filter == 0) {
                        filter_active.setBackground(getDrawable(R.drawable.ic_filter_empty));
                    } else if (Active_Filter == 1) {
                        filter_active.setBackground(getDrawable(R.drawable.ic_filter_blocked));
                    } else
                        // if Active_Filter == 2
                        if(Active_Filter == 2){
                        filter_active.setBackground(getDrawable(R.drawable.ic_filter_active));
                    }


                } catch (Exception e) {
                    FancyToast.makeText(List_client.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }

            }
        });

        AlertDialog a = ad.create();
        a.show();

    }


    /**
     * Unchecks every category box but leaves the "all" box as it is.
     */
    public void SET_ALL_CHECK_FALSE() {
        for (int i = 0; i < ALL_CHECK.size(); i++) {

            ALL_CHECK.get(i).setChecked(false);
        }
    }

    /**
     * Unchecks every category box except the one with this id, which keeps the state its own click
     * gave it. It relies on ALL_CHECK having the same order and length as ALL_CAT.
     */
    public void SET_CHECK_FALSE(int id) {
        for (int i = 0; i < ALL_CAT.size(); i++) {

            if (ALL_CAT.get(i).getId() != id) {

                ALL_CHECK.get(i).setChecked(false);
            }
        }
    }

    /**
     * Linear search for the category id; pos stays -1 when no category matches, and then nothing
     * is checked. If ids repeat, the last match wins.
     */
    public void Ini_Check(int id) {

        int pos = -1;
        for (int i = 0; i < ALL_CAT.size(); i++) {
            if (ALL_CAT.get(i).getId() == id) {
                pos = i;
            }
        }

        if (pos != -1) {
            ALL_CHECK.get(pos).setChecked(true);
        }
    }
}
