/*
 * Lists the objectives of type 4, each a target value for one product between a start and an end
 * date, and lets the user add, edit and delete them through dialogs. Show_All_Objectif binds the
 * rows returned by db.Get_All_Objectifs_Type(4) to the inner adapter. Each row compares the target
 * with the total that Get_Total_Vente_Produit_Interval returns for that product and period. The
 * add and edit dialogs share the date fields YD/MD/JD and YF/MF/JF, the two chooser flags and
 * ALL_Produit, which Ini_Sp_Produit rebuilds whenever a dialog opens. Every successful insert,
 * update or delete reloads the list.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_objectif;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

//*****************************************************************************//
public class objectif_list4 extends Activity {
    //##############################//
    String Devise = "";
    /**
     * ALL_Objectifs holds the rows last loaded by Show_All_Objectif. ALL_Produit holds the
     * products of the spinner in the dialog opened last, with a blank entry at index 0, so a
     * spinner position indexes it directly.
     */
    ArrayList<cls_objectif> ALL_Objectifs;
    ArrayList<cls_produit> ALL_Produit;
    //##############################//
    Calendar myCalendar_debut;
    /**
     * Calendars behind the two date pickers. Each is recreated every time its picker opens, so
     * they keep nothing between dialogs.
     */
    Calendar myCalendar_fin;
    //--------------------//
    boolean date_debut_chooser = false;
    /**
     * Set to true by update_date_text_d/f once a date text is shown. The OK handlers refuse to
     * save while either is false, and the pickers preselect the stored date only when it is true.
     */
    boolean date_fin_chooser = false;
    //--------------------//
    int YD = 0;
    /**
     * Start date as year, month and day. Months are kept 1 to 12, not the 0 to 11 of Calendar, so
     * every write into a Calendar subtracts 1 and every value read from a picker gets 1 added.
     */
    int MD = 0;
    int JD = 0;
    //--------------------//
    int YF = 0;
    /**
     * End date, with the same 1-based month rule. These fields may still hold values from an
     * earlier dialog, which is why they are trusted only when date_fin_chooser is true.
     */
    int MF = 0;
    int JF = 0;
    //##############################//
    String Lang = "fr";
    //-----------------------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objectif_list4);
        //*************************************//
        ImageView precImage = findViewById(R.id.prec);
        ImageView addImage = findViewById(R.id.add);
        //*************************************//
        precImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The add dialog is built inside a try, so an exception thrown while building it shows as
        // a long toast instead of ending the activity.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Add_Objectif_Type4();
                } catch (Exception e) {
                    Toast.makeText(objectif_list4.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        //*************************************//
        Ini_Lang();
        // Order matters: Devise must be set before Show_All_Objectif, because the adapter rows
        // append the currency symbol to every amount.
        Ini_Devise();
        Show_All_Objectif();
        //*************************************//
    }
    //-----------------------------------------------------------------------//
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is the one returned by LocaleHelper.onAttach, so this screen's
        // resources are resolved through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    //-----------------------------------------------------------------------//
    public void Ini_Lang() {
        ImageView precImage = findViewById(R.id.prec);
        DB_META metaDB = new DB_META(getApplicationContext());
        // Lang starts as "fr" and is replaced by the value stored in DB_META.
        Lang = metaDB.Get_Lang();
        // For "ar" the back arrow is turned 180 degrees so it points the other way in a
        // right-to-left layout.
        if (Lang.equals("ar")) {
            precImage.setRotation(180);
        }
    }
    //-----------------------------------------------------------------------//
    public void Ini_Devise() {
        // Devise stays an empty string when no currency record is found, and amounts then end with
        // only a trailing space.
        Devise = Get_Devise_Symbol();
    }
    //-----------------------------------------------------------------------//
    //-----------------------------------------------------------------------//
    public void Show_All_Objectif() {
        DB db = new DB(objectif_list4.this);
        ALL_Objectifs = new ArrayList<>();
        // Only type 4 is requested. Add and Update build their objects with type 4, so new and
        // edited rows come back in this query.
        ALL_Objectifs = db.Get_All_Objectifs_Type(4);

        ListView listResourceWiew = findViewById(R.id.list_obj);
        TextView txt = findViewById(R.id.text_not_data);
        try {
            // With no rows the list is hidden and the no-data text is shown. Otherwise a new
            // adapter is set, so a reload after an insert, update or delete always rebuilds every
            // row.
            if (ALL_Objectifs.size() == 0) {
                listResourceWiew.setVisibility(View.GONE);
                txt.setVisibility(View.VISIBLE);
            } else {
                Listresource_Objectifs_4 dataAdapter = new Listresource_Objectifs_4(this, ALL_Objectifs);
                listResourceWiew.setAdapter(dataAdapter);
                //-------------------------------------------//
                listResourceWiew.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Errors while binding leave the views as they were and show an error toast with the
            // suffix " - 3 !".
            FancyToast.makeText(objectif_list4.this, e.getMessage() + " - 3 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }
    //-----------------------------------------------------------------------//
    //-----------------------------------------------------------------------//
    class Listresource_Objectifs_4 extends BaseAdapter {
        /**
         * Adapter over the list passed at construction. It keeps that list reference, so when
         * Show_All_Objectif assigns a new list it must also set a new adapter, which it does.
         */
        Context c;
        ArrayList<cls_objectif> objectifs;

        public Listresource_Objectifs_4(Context c, ArrayList<cls_objectif> objectifs) {
            this.c = c;
            this.objectifs = objectifs;
        }

        @Override
        public int getCount() {
            return objectifs.size();
        }

        @Override
        public Object getItem(int pos) {
            return objectifs.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row id is simply the position, not the objective's id.
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            //-----------------------------------------------------//
            view = getLayoutInflater().inflate(R.layout.item_objectifs4, viewGroup, false);
            //---------------------------------------------------------------------//
            TextView date_d = view.findViewById(R.id.date_debut);
            // The view was inflated anew above, and the recycled view argument was overwritten.
            // Every call therefore also repeats the lookups further down.
            TextView date_f = view.findViewById(R.id.date_fin);
            //---------------------------------------------------------------------//
            TextView objectif_val = view.findViewById(R.id.objectif_val);
            TextView objectif_realisation = view.findViewById(R.id.objectif_realisation);
            TextView objectif_goal = view.findViewById(R.id.objectif_rest);
            TextView text_view_progress = view.findViewById(R.id.text_view_progress);
            // Variable names and view ids are crossed here. objectif_goal holds the objectif_rest
            // view, which shows the difference. produit_fill holds the objectif_goal view, which
            // shows the product name.
            TextView produit_fill = view.findViewById(R.id.objectif_goal);
            //---------------------------------------------------------------------//
            ImageView btn_edit = view.findViewById(R.id.btn_edit);
            ImageView btn_sup = view.findViewById(R.id.btn_sup);
            //---------------------------------------------------------------------//
            ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            // The bar starts at 0 and is later moved, with animation, to the truncated percentage.
            progressBar.setProgress(0);
            //---------------------------------------------------------------------//
            final cls_objectif temp = objectifs.get(pos);
            //---------------------------------------------------------------------//
            btn_sup.setOnClickListener(new View.OnClickListener() {
                // temp is final, so the delete and edit listeners of this row capture the
                // objective shown in it.
                @Override
                public void onClick(View v) {
                    // Confirmation dialog with a custom title view. Nothing is deleted unless the
                    // positive button is pressed.
                    LayoutInflater inflater = LayoutInflater.from(objectif_list4.this);
                    View alert_item_txt = inflater.inflate(R.layout.alert_item_txt, null);
                    View v_tit = inflater.inflate(R.layout.view_tit, null);
                    //-----------------------------------------------//
                    TextView titre = v_tit.findViewById(R.id.txt_tit);
                    TextView message = alert_item_txt.findViewById(R.id.alert_txt);
                    ImageView icon = v_tit.findViewById(R.id.icon_tit);
                    //-----------------------------------------------//
                    titre.setText(R.string.obj_alert6);
                    message.setText(R.string.obj_alert5);
                    icon.setBackgroundResource(R.drawable.ic_delete2);
                    //-----------------------------------------------//
                    AlertDialog.Builder builder = new AlertDialog.Builder(objectif_list4.this);
                    builder.setView(alert_item_txt);
                    builder.setCustomTitle(v_tit);
                    //---------------------------------------------------//- REQUETE -//
                    builder.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                DB db = new DB(objectif_list4.this);
                                // The row is deleted by its id and then the whole list is
                                // reloaded. That reload also switches to the no-data text if this
                                // was the last row.
                                db.Delete_Objectif(temp.getId());

                                Show_All_Objectif();

                                FancyToast.makeText(objectif_list4.this, getString(R.string.obj_alert4), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            } catch (Exception e) {
                                // Any exception from the delete or the reload is shown as a toast
                                // tagged "Obj N° 4".
                                FancyToast.makeText(objectif_list4.this, e.getMessage() + " Obj N° 4 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                            }
                        }
                    });
                    //---------------------------------------------------//
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        // The negative button has no action of its own, and AlertDialog dismisses
                        // itself on the press.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    //---------------------------------------------------//
                    builder.show();
                }
            });
            //---------------------------------------------------------------------//
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing opens the same dialog layout as adding, prefilled from this
                    // objective.
                    Update_Objectif_Type4(temp);
                }
            });
            //---------------------------------------------------------------------//
            DB db = new DB(objectif_list4.this);
            // Total for the objective's product between its start and end dates, passed as
            // separate year, month and day values. One such call runs for every row drawn.
            double ch_total = db.Get_Total_Vente_Produit_Interval(temp.getId_goal(), temp.getYd(), temp.getMd(), temp.getJd(), temp.getYf(), temp.getMf(), temp.getJf());
            // Difference between that total and the target. With a target of 1000 and a total of
            // 250 it is -750, so a negative value means the target is not reached yet.
            double total_rest = ch_total - temp.getVal();
            double pourcent = 0;
            // The percentage stays 0 when the total is not positive or the target is 0, which also
            // avoids a division by zero. A total of 250 on a target of 1000 gives 25.0.
            if (ch_total > 0 && temp.getVal() != 0) {
                pourcent = (100 * ch_total / temp.getVal());
            }
            // Truncated toward zero for the bar, so 87.9 becomes 87. ProgressBar clamps values
            // above its maximum, while the text keeps the real figure, such as 150.00%.
            double drset = (int) pourcent;
            //---------------------------------------------------------------------//
            date_d.setText(Get_Date_Text(temp.getYd(), temp.getMd(), temp.getJd()));
            // Both dates are shown as dd/MM/yyyy, built from the stored year, 1-based month and
            // day.
            date_f.setText(Get_Date_Text(temp.getYf(), temp.getMf(), temp.getJf()));
            //---------------------------------------------------------------------//
            objectif_val.setText(String.format(Locale.ENGLISH, "%.2f", temp.getVal()).replace(",", ".") + " " + Devise);
            objectif_realisation.setText(String.format(Locale.ENGLISH, "%.2f", ch_total).replace(",", ".") + " " + Devise);
            objectif_goal.setText(String.format(Locale.ENGLISH, "%.2f", total_rest).replace(",", ".") + " " + Devise);
            //---------------------------------------------------------------------//
            text_view_progress.setText(String.format(Locale.ENGLISH, "%.2f", pourcent).replace(",", ".") + "%");
            progressBar.setProgress((int) drset, true);
            //-------------------------------------------------------------------------------------//
            cls_produit p = db.Get_Produit(temp.getId_goal());
            produit_fill.setText("" + p.getDes());
            //-----------------------------------------------------//
            return view;
        }
    }
    //-----------------------------------------------------------------------//
    public String Get_Devise_Symbol() {
        // Returns the symbol of the object that Get_Devise returns, or an empty string when that
        // object is null.
        DB bda = new DB(objectif_list4.this);
        cls_devise d = bda.Get_Devise();
        String symbol = "";
        if (d != null) {
            symbol = d.getSymbol();
        }
        return symbol;
    }
    //-----------------------------------------------------------------------//
    //-----------------------------------------------------------------------//
    public void Add_Objectif_Type4() {
        // Both flags are cleared first because an earlier edit dialog leaves them true. Without
        // this, the add dialog would accept the old YD..JF values without the user picking any
        // date.
        date_debut_chooser = false;date_fin_chooser = false;
        //************************************//
        LayoutInflater mInflater = LayoutInflater.from(objectif_list4.this);
        View v = mInflater.inflate(R.layout.alert_add_obj_t4, null);
        View v_tit = mInflater.inflate(R.layout.view_tit, null);
        //----------------------------------------------//
        final TextView titre = v_tit.findViewById(R.id.txt_tit);
        final ImageView icon = v_tit.findViewById(R.id.icon_tit);
        //************************************//
        final EditText edit_dd = v.findViewById(R.id.date_d);
        final EditText edit_df = v.findViewById(R.id.date_f);
        final EditText edit_ca = v.findViewById(R.id.val);
        final Spinner list_cat = v.findViewById(R.id.list_cat);
        // With id_goal 0 the spinner opens on the blank entry at position 0, so no product is
        // chosen yet.
        Ini_Sp_Produit(v, 0);
        //************************************//
        titre.setText(getString(R.string.obj_add));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        //************************************//
        edit_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes the shared start fields and the field text, and it sets
                // date_debut_chooser.
                show_datepicker_debut(edit_dd);
            }
        });
        //************************************//
        edit_df.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_df);
            }
        });
        //************************************//
        AlertDialog.Builder adb = new AlertDialog.Builder(objectif_list4.this);
        //-----------------------------------//
        adb.setView(v);                     // Corps
        adb.setIcon(R.drawable.ic_goal2);   // Drawable
        adb.setCustomTitle(v_tit);
        //-----------------------------------//
        adb.setPositiveButton(getString(R.string.ok), null);
        //-----------------------------------//
        adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        //************************************//
        AlertDialog ad = adb.create();
        ad.show();   // Show Alert
        //*****************************************************************************************// - Requetes - //
        Button yesbut = ad.getButton(AlertDialog.BUTTON_POSITIVE);
        // The positive button was given a null listener and gets its real one only after show(),
        // because AlertDialog creates its buttons when shown. Replacing the button's click
        // listener bypasses the automatic dismiss, so the dialog stays open on validation errors
        // and only ad.dismiss() closes it.
        yesbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //---------------------------------------//
                    if (date_debut_chooser) {
                        // Checks run in a fixed order: start date, end date, value, then product.
                        // The first one that fails shows its warning toast, and nothing is saved
                        // until all of them pass.
                        if (date_fin_chooser) {
                            if (!edit_ca.getText().toString().trim().equals("")) {
                                try {
                                    DB db = new DB(objectif_list4.this);
                                    // A value that is not a number throws here and lands in the
                                    // inner catch, which shows obj_add_val. That catch also
                                    // receives any exception from the insert.
                                    double valeur_ca = Double.parseDouble(edit_ca.getText().toString().trim());
                                    // Cat //
                                    if (list_cat.getSelectedItemPosition() > 0) {
                                        // The spinner position is used as the index into
                                        // ALL_Produit, whose index 0 is the blank entry. Position
                                        // 3 therefore stores the id of the third real product.
                                        int p_secteur_id = list_cat.getSelectedItemPosition();
                                        // Id 0 is passed for a new objective and type 4 so it
                                        // appears in this screen's query. The dates come from the
                                        // shared fields set by the pickers.
                                        cls_objectif obj = new cls_objectif(0, 4, YD, MD, JD, YF, MF, JF, ALL_Produit.get(p_secteur_id).getId(), valeur_ca);
                                        int rs = db.Insert_Objectif(obj);
                                        // Only a result of exactly 1 counts as success: the dialog
                                        // is then closed and the list reloaded. Any other result
                                        // keeps the dialog open with an error toast.
                                        if (rs == 1) {
                                            FancyToast.makeText(objectif_list4.this, getString(R.string.obj_add_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                            ad.dismiss();   // Close Alert
                                            Show_All_Objectif();
                                        } else {
                                            FancyToast.makeText(objectif_list4.this, getString(R.string.obj_add_no), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                                        }
                                    } else {
                                        FancyToast.makeText(objectif_list4.this, getString(R.string.obj_prd_ch), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                                    }
                                } catch (Exception e) {
                                    FancyToast.makeText(objectif_list4.this, getString(R.string.obj_add_val), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                                }
                            } else {
                                FancyToast.makeText(objectif_list4.this, getString(R.string.obj_ca_empty), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                            }
                        } else {
                            FancyToast.makeText(objectif_list4.this, getString(R.string.obj_date_f), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }
                    } else {
                        FancyToast.makeText(objectif_list4.this, getString(R.string.obj_date_d), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                } catch (Exception e) {
                    // Outer catch for anything thrown outside the inner try, such as reading the
                    // text fields.
                    FancyToast.makeText(objectif_list4.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });
        //******************************************************************//
    }
    //-----------------------------------------------------------------------//
    //-----------------------------------------------------------------------//
    public void Update_Objectif_Type4(cls_objectif obj) {
        //************************************//
        LayoutInflater mInflater = LayoutInflater.from(objectif_list4.this);
        // Same layout and validation as Add_Objectif_Type4, but the dialog is prefilled from obj
        // and saved with Update_Objectif under obj's id.
        View v = mInflater.inflate(R.layout.alert_add_obj_t4, null);
        View v_tit = mInflater.inflate(R.layout.view_tit, null);
        //----------------------------------------------//
        final TextView titre = v_tit.findViewById(R.id.txt_tit);
        final ImageView icon = v_tit.findViewById(R.id.icon_tit);
        //************************************//
        final EditText edit_dd = v.findViewById(R.id.date_d);
        final EditText edit_df = v.findViewById(R.id.date_f);
        final EditText edit_ca = v.findViewById(R.id.val);
        final Spinner list_cat = v.findViewById(R.id.list_cat);
        // Passing the objective's product id makes the spinner open on that product. If no product
        // with that id is in the list, the blank entry is selected and saving is refused until one
        // is chosen.
        Ini_Sp_Produit(v, obj.getId_goal());
        //************************************//
        titre.setText(getString(R.string.obj_update));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        //************************************//
        YD = obj.getYd();
        MD = obj.getMd();
        // The shared date fields are loaded from the objective before the texts are written,
        // because update_date_text_d/f format whatever these fields hold.
        JD = obj.getJd();
        //**//
        YF = obj.getYf();
        MF = obj.getMf();
        JF = obj.getJf();
        //************************************//
        update_date_text_d(edit_dd);
        // These calls also set both chooser flags to true. The user can then save without
        // reopening the pickers, and the pickers open on the stored dates.
        update_date_text_f(edit_df);
        // The value is written with Java's number-to-text conversion, such as "1500.0", which
        // Double.parseDouble reads back to the same number.
        edit_ca.setText("" + obj.getVal());
        //************************************//
        edit_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_dd);
            }
        });
        //************************************//
        edit_df.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_df);
            }
        });
        //************************************//
        AlertDialog.Builder adb = new AlertDialog.Builder(objectif_list4.this);
        //-----------------------------------//
        adb.setView(v);                     // Corps
        adb.setIcon(R.drawable.ic_goal2);   // Drawable
        adb.setCustomTitle(v_tit);
        //-----------------------------------//
        adb.setPositiveButton(getString(R.string.ok), null);
        //-----------------------------------//
        adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        //************************************//
        AlertDialog ad = adb.create();
        ad.show();   // Show Alert
        //*****************************************************************************************// - Requetes - //
        Button yesbut = ad.getButton(AlertDialog.BUTTON_POSITIVE);
        yesbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //---------------------------------------//
                    if (date_debut_chooser) {
                        if (date_fin_chooser) {
                            if (!edit_ca.getText().toString().trim().equals("")) {
                                try {
                                    DB db = new DB(objectif_list4.this);
                                    double valeur_ca = Double.parseDouble(edit_ca.getText().toString().trim());
                                    // Cat //
                                    if (list_cat.getSelectedItemPosition() > 0) {
                                        int p_secteur_id = list_cat.getSelectedItemPosition();
                                        // The objective keeps its own id, so Update_Objectif
                                        // receives the existing id along with the product, dates
                                        // and value taken from the dialog.
                                        cls_objectif obj_tt = new cls_objectif(obj.getId(), 4, YD, MD, JD, YF, MF, JF, ALL_Produit.get(p_secteur_id).getId(), valeur_ca);
                                        int rs = db.Update_Objectif(obj_tt);
                                        if (rs == 1) {
                                            FancyToast.makeText(objectif_list4.this, getString(R.string.obj_update_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                            ad.dismiss();   // Close Alert
                                            Show_All_Objectif();
                                        } else {
                                            // A result other than 1 shows the same failure message
                                            // as adding and keeps the dialog open.
                                            FancyToast.makeText(objectif_list4.this, getString(R.string.obj_add_no), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                                        }
                                    } else {
                                        FancyToast.makeText(objectif_list4.this, getString(R.string.obj_prd_ch), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                                    }
                                } catch (Exception e) {
                                    FancyToast.makeText(objectif_list4.this, getString(R.string.obj_add_val), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                                }
                            } else {
                                FancyToast.makeText(objectif_list4.this, getString(R.string.obj_ca_empty), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                            }
                        } else {
                            FancyToast.makeText(objectif_list4.this, getString(R.string.obj_date_f), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }
                    } else {
                        FancyToast.makeText(objectif_list4.this, getString(R.string.obj_date_d), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                } catch (Exception e) {
                    FancyToast.makeText(objectif_list4.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });
        //******************************************************************//
    }
    //-----------------------------------------------------------------------//
    public void Ini_Sp_Produit(View vv, int id_goal) {
        try {
            final Spinner choix_catégorie = vv.findViewById(R.id.list_cat);
            DB db = new DB(objectif_list4.this);
            //-----------------------------------------------------//
            List<String> spinnerArray = new ArrayList<String>();
            ALL_Produit = new ArrayList<>();
            // ALL_Produit is replaced on every call, so it always matches the spinner of the
            // dialog opened last. The OK handlers index it with that spinner's position.
            ALL_Produit = db.Get_All_Produit();

            // A blank entry with id 0 is put first, so spinner position 0 reads as "no product
            // chosen". Spinner positions and ALL_Produit indices stay one to one, which the OK
            // handlers rely on.
            ALL_Produit.add(0, new cls_produit(0, "", "", "", null, 0, 0, 0.0, 0, 0.0, 0.0, 0, 0, ""));

            //-----------------------------------------------------//
            int ds = 0;
            // Builds the spinner labels in list order and finds the index whose product id equals
            // id_goal. With several matches the last one wins, and with none the index stays 0,
            // the blank entry.
            for (int i = 0; i < ALL_Produit.size(); i++) {
                spinnerArray.add("" + ALL_Produit.get(i).getDes());
                //----------------------//
                if (ALL_Produit.get(i).getId() == id_goal) {
                    ds = i;
                }
                //----------------------//
            }
            //-----------------------------------------------------//
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(objectif_list4.this, R.layout.list_item_down2, spinnerArray);
            // The closed spinner uses list_item_down2 and the open drop-down uses list_item_down.
            spinnerArrayAdapter.setDropDownViewResource(R.layout.list_item_down);
            choix_catégorie.setAdapter(spinnerArrayAdapter);
            choix_catégorie.setSelection(ds);
        } catch (Exception e) {
            // A failure here is shown as an error toast tagged " - 1 !".
            FancyToast.makeText(objectif_list4.this, e.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }
    //-----------------------------------------------------------------------//
    public String Get_Date_Text(int y, int m, int j) {
        // Starts from a Calendar set to now, overwrites year, month and day, then formats the
        // result, with Locale.US fixing the digits. Month m is 1-based, so month 1 becomes
        // Calendar index 0.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText edit_recu = findViewById(R.id.inpute_date);
        //----------------------------//
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, y);
        myCalendar.set(Calendar.MONTH, m - 1);
        myCalendar.set(Calendar.DAY_OF_MONTH, j);
        //----------------------------//
        return sdf.format(myCalendar.getTime());
    }
    //-----------------------------------------------------------------------//
    //-----------------------------------------------------------------------//
    public void show_datepicker_debut(final EditText edit_d) {
        //----------------------------------//
        myCalendar_debut = Calendar.getInstance();
        // The picker opens on the stored start date only once one has been chosen or loaded.
        // Otherwise it opens on today.
        if (date_debut_chooser) {
            int new_month = MD - 1;
            myCalendar_debut.set(Calendar.YEAR, YD);
            myCalendar_debut.set(Calendar.MONTH, new_month);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH, JD);
        }
        //----------------------------------//
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, month);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, day);
                YD = year;
                // DatePicker months run 0 to 11 and the shared field stores month + 1, so picker
                // month 0 is stored as 1.
                MD = month + 1;
                JD = day;
                // Writing the text also sets date_debut_chooser, which the OK handlers check.
                update_date_text_d(edit_d);
            }
        };
        // The initial values come from myCalendar_debut, whose month is already 0-based.
        new DatePickerDialog(objectif_list4.this, date, myCalendar_debut.get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH), myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void show_datepicker_fin(final EditText edit_f) {
        //----------------------------------//
        myCalendar_fin = Calendar.getInstance();
        // Same rule for the end picker: the stored end date is used only when date_fin_chooser is
        // true, otherwise today.
        if (date_fin_chooser) {
            int new_month = MF - 1;
            myCalendar_fin.set(Calendar.YEAR, YF);
            myCalendar_fin.set(Calendar.MONTH, new_month);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH, JF);
        }
        //----------------------------------//
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, month);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, day);
                YF = year;
                // Stored 1-based, like MD.
                MF = month + 1;
                JF = day;
                update_date_text_f(edit_f);
            }
        };
        new DatePickerDialog(objectif_list4.this, date, myCalendar_fin.get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH), myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();
    }
    //-----------------------------------------------------------------------//
    private void update_date_text_d(EditText edit_d) {
        // Formats the shared start date as dd/MM/yyyy into the field and marks the start as
        // chosen, so callers must set YD, MD and JD first. For example, MD 1 becomes Calendar
        // index 0, which prints as 01.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        Calendar myCalendar = Calendar.getInstance();
        int new_month = MD - 1;
        myCalendar.set(Calendar.YEAR, YD);
        myCalendar.set(Calendar.MONTH, new_month);
        myCalendar.set(Calendar.DAY_OF_MONTH, JD);
        edit_d.setText(sdf.format(myCalendar.getTime()));
        //**////**////
        date_debut_chooser = true;
    }

    private void update_date_text_f(EditText edit_f) {
        // Same as update_date_text_d, for the end fields and date_fin_chooser.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        Calendar myCalendar = Calendar.getInstance();
        int new_month = MF - 1;
        myCalendar.set(Calendar.YEAR, YF);
        myCalendar.set(Calendar.MONTH, new_month);
        myCalendar.set(Calendar.DAY_OF_MONTH, JF);
        edit_f.setText(sdf.format(myCalendar.getTime()));
        //**////**////
        date_fin_chooser = true;
    }
    //-----------------------------------------------------------------------//
    @Override
    public void onBackPressed() {
        // super is not called. The objective type screen is started with a fade, and this
        // activity is finished.
        Intent intent = new Intent(objectif_list4.this, objectif_type.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if objectif_type is already in the task, the activities
        // above it are closed rather than another copy being stacked on them.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The fade animations replace the default transition for this switch and are set right
        // after startActivity.
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
    //-----------------------------------------------------------------------//
}
//*****************************************************************************//
