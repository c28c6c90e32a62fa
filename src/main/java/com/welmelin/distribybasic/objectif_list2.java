/*
 * Lists sales objectives of type 2, each tied to a product category and a date range, and lets the
 * user add, edit and delete them. Show_All_Objectif reloads the list from DB and binds the inner
 * adapter, which works out per row the sales total for the category over the range, the amount
 * left and a percentage. The add and update dialogs share activity fields: six date parts and two
 * "chosen" flags that the date pickers fill, plus ALL_Categories, which Ini_Sp_Cat rebuilds so its
 * order matches the spinner's positions. Each successful insert, update or delete calls
 * Show_All_Objectif again to refresh the screen.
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

import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_objectif;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class objectif_list2 extends Activity {
    /**
     * Rows shown by the adapter; replaced by a fresh DB query on every Show_All_Objectif call.
     */
    ArrayList<cls_objectif> ALL_Objectifs;
    /**
     * Currency symbol put after each amount in the rows; stays empty when no currency record
     * exists.
     */
    String Devise = "";
    /**
     * Set to true only by update_date_text_d and update_date_text_f, and reset only by
     * Add_Objectif_Type2; both save handlers refuse to save until both are true.
     */
    boolean date_debut_chooser = false, date_fin_chooser = false;
    /**
     * A new Calendar is made each time a picker opens; it only sets the picker's starting date and
     * receives the picked value.
     */
    Calendar myCalendar_debut, myCalendar_fin;
    /**
     * Start date (YD, MD, JD) and end date (YF, MF, JF), with months held 1-based (1 to 12) while
     * Calendar and DatePicker use 0-based months, so every read subtracts 1 and every pick adds 1.
     */
    int YD = 0, MD = 0, JD = 0, YF = 0, MF = 0, JF = 0;
    /**
     * Categories behind the dialog spinner, with a blank entry of id 0 at index 0, so a spinner
     * position can be used directly as an index here.
     */
    ArrayList<cls_cat_item2> ALL_Categories;
    /**
     * Overwritten from DB_META in Ini_Lang; the default only holds until then.
     */
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objectif_list2);
        ImageView btn_prec = findViewById(R.id.prec);
        ImageView btn_add = findViewById(R.id.add);
        btn_prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Any exception while building the add dialog is shown as a toast, so the screen stays
        // open.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Add_Objectif_Type2();
                } catch (Exception ex) {
                    Toast.makeText(objectif_list2.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
        // Devise is set before the list is built because every row's amounts get the symbol
        // appended as they are drawn.
        Ini_Lang();
        Ini_Devise();
        Show_All_Objectif();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before the activity uses it, so
        // resources loaded later come from the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Reads the stored language; for "ar" the back arrow is turned 180 degrees so it points the
     * other way for the right-to-left layout.
     */
    public void Ini_Lang() {
        ImageView btn_prec = findViewById(R.id.prec);
        DB_META dbm = new DB_META(getApplicationContext());
        Lang = dbm.Get_Lang();
        if (Lang.equals("ar")) {
            btn_prec.setRotation(180);
        }
    }

    public void Ini_Devise() {
        Devise = Get_Devise_Symbol();
    }

    /**
     * Rebuilds the screen from the database; with no objectives the list is hidden and the
     * empty-state text shown, otherwise a new adapter replaces the old one. Any exception in that
     * block turns into an error toast ending in " - 3 !".
     */
    public void Show_All_Objectif() {
        DB db = new DB(objectif_list2.this);
        ALL_Objectifs = new ArrayList<>();
        ALL_Objectifs = db.Get_All_Objectifs_Type(2);
        ListView list = findViewById(R.id.list_obj);
        TextView txt_nd = findViewById(R.id.text_not_data);
        try {
            // si votre table est vide :
            if (ALL_Objectifs.size() == 0) {
                list.setVisibility(View.GONE);
                txt_nd.setVisibility(View.VISIBLE);

            }
            // sinon si votre table n'est pas vide
            else {
                objectif_list2.Listresource_Objectifs_2 adapter = new objectif_list2.Listresource_Objectifs_2(objectif_list2.this, ALL_Objectifs);
                list.setAdapter(adapter);
                list.setVisibility(View.VISIBLE);
                txt_nd.setVisibility(View.GONE);

            }

        } catch (Exception ex) {
            FancyToast.makeText(objectif_list2.this, ex.getMessage() + " - 3 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }


    }

    /**
     * Adapter over the list it is given, with an item's position used as its id.
     */
    class Listresource_Objectifs_2 extends BaseAdapter {
        Context contx;
        ArrayList<cls_objectif> lstp;

        public Listresource_Objectifs_2(Context ctx, ArrayList<cls_objectif> clc) {
            this.lstp = clc;
            this.contx = ctx;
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
            return ((long) i);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is never reused, so each
            // row gets fresh listeners and freshly queried values.
            convertView = getLayoutInflater().inflate(R.layout.item_objectifs2, parent, false);
            TextView obj_date_d = convertView.findViewById(R.id.date_debut);
            TextView obj_date_f = convertView.findViewById(R.id.date_fin);
            TextView obj_val = convertView.findViewById(R.id.objectif_val);
            TextView obj_rea = convertView.findViewById(R.id.objectif_realisation);
            TextView obj_rest = convertView.findViewById(R.id.objectif_rest);
            TextView text_view_progress = convertView.findViewById(R.id.text_view_progress);
            TextView obj_goal = convertView.findViewById(R.id.objectif_goal);
            ImageView btn_edit = convertView.findViewById(R.id.btn_edit);
            ImageView btn_sup = convertView.findViewById(R.id.btn_sup);
            ProgressBar progress_bar = convertView.findViewById(R.id.progress_bar);
            // Starts the bar at 0 so it never shows a value left over before the computed one is
            // set.
            progress_bar.setProgress(0);

            // Final so the click listeners below act on this row's objective.
            final cls_objectif temp = lstp.get((int) i);
            // Asks for confirmation; on yes the objective is deleted by id, the list is reloaded
            // and a success toast shown, while a failure shows the error text with " Obj N° 3 ".
            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater inflater123 = LayoutInflater.from(objectif_list2.this);
                    View alert123 = inflater123.inflate(R.layout.alert_item_txt, null);
                    View vtit = inflater123.inflate(R.layout.view_tit, null);
                    TextView txt_tit = vtit.findViewById(R.id.txt_tit);
                    TextView txt_alert = alert123.findViewById(R.id.alert_txt);
                    ImageView icon_tit = vtit.findViewById(R.id.icon_tit);
                    txt_tit.setText(R.string.obj_alert6);
                    txt_alert.setText(R.string.obj_alert5);
                    icon_tit.setBackgroundResource(R.drawable.ic_delete2);

                    AlertDialog.Builder builder123 = new AlertDialog.Builder(objectif_list2.this);
                    builder123.setView(alert123);
                    builder123.setCustomTitle(vtit);
                    builder123.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                DB db = new DB(objectif_list2.this);
                                db.Delete_Objectif(temp.getId());
                                Show_All_Objectif();
                                FancyToast.makeText(objectif_list2.this, getString(R.string.obj_alert4), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                            } catch (Exception ex) {
                                FancyToast.makeText(objectif_list2.this, ex.getMessage() + " Obj N° 3 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();

                            }
                        }
                    });
                    // The "no" button has an empty listener, so it only closes the dialog.
                    builder123.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder123.show();
                }
            });
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Update_Objectif_Type2(temp);
                }
            });
            // One DB query per row: the sales total for the objective's category between its start
            // and end date parts.
            final DB db = new DB(objectif_list2.this);
            double vente = db.Get_Total_Vente_Categorie_Interval(temp.getId_goal(), temp.getYd(), temp.getMd(), temp.getJd(), temp.getYf(), temp.getMf(), temp.getJf());
            // Negative while below target: sales 750 against a target of 1000 gives -250.00; sales
            // above target give a positive amount.
            double rest = vente - temp.getVal();
            double prog = 0;
            int prog2 = 0;
            // Progress stays 0 unless there are sales. With sales 750 and target 1000, prog is
            // 75.0 and the bar gets 75.
            if (vente > 0 && temp.getVal() != 0) {
                // Not capped at 100: sales 1500 against a target of 1000 give 150.0, so the text
                // shows 150.00% and the bar is given 150.
                prog = (vente * 100) / temp.getVal();
                prog2 = (int) prog;
            }


            obj_date_d.setText(Get_Date_Text(temp.getYd(), temp.getMd(), temp.getJd()));
            obj_date_f.setText(Get_Date_Text(temp.getYf(), temp.getMf(), temp.getJf()));
            // Locale.ENGLISH with %.2f gives two decimals and a dot, so a target of 1000 appears
            // as "1000.00" followed by a space and the currency symbol.
            obj_val.setText("" + String.format(Locale.ENGLISH, "%.2f", temp.getVal()).replace(",", ".") + " " + Devise);
            obj_rea.setText("" + String.format(Locale.ENGLISH, "%.2f", vente).replace(",", ".") + " " + Devise);
            obj_rest.setText("" + String.format(Locale.ENGLISH, "%.2f", rest).replace(",", ".") + " " + Devise);
            text_view_progress.setText("" + String.format(Locale.ENGLISH, "%.2f", prog).replace(",", ".") + "%");
            // The boolean overload animates the bar from 0 to the computed value.
            progress_bar.setProgress(prog2, true);
            // The category name comes from a second DB lookup by the objective's category id.
            obj_goal.setText("" + db.Get_Cat_Produit(temp.getId_goal()).getName());
            return convertView;
        }
    }

    /**
     * Returns the stored currency's symbol, or an empty string when DB has no currency record.
     */
    public String Get_Devise_Symbol() {
        DB dbx = new DB(objectif_list2.this);
        cls_devise devise = dbx.Get_Devise();
        if (devise != null) {
            return devise.getSymbol();
        }
        return "";
    }

    /**
     * Opens the add dialog; the spinner starts on the blank entry, so a category must be picked
     * before saving.
     */
    public void Add_Objectif_Type2() {
        // dates chosen in an earlier dialog must not carry over into a new objective
        date_debut_chooser = false;
        date_fin_chooser = false;
        LayoutInflater inflater456 = LayoutInflater.from(objectif_list2.this);
        View alert456 = inflater456.inflate(R.layout.alert_add_obj_t2, null);
        View vtit = inflater456.inflate(R.layout.view_tit, null);
        final TextView txt_tit = vtit.findViewById(R.id.txt_tit);
        final ImageView img_tit = vtit.findViewById(R.id.icon_tit);

        final EditText edit_dd = alert456.findViewById(R.id.date_d);
        final EditText edit_df = alert456.findViewById(R.id.date_f);
        final EditText edit_ca = alert456.findViewById(R.id.val);
        final Spinner list_cat = alert456.findViewById(R.id.list_cat);
        // Passing 0 selects the blank entry at position 0, since that entry has id 0.
        Ini_Sp_Cat(alert456, 0);


        txt_tit.setText(getString(R.string.obj_add));
        img_tit.setBackground(getDrawable(R.drawable.ic_goal2));
        edit_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_dd);
            }
        });
        edit_df.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_df);
            }
        });
        final AlertDialog.Builder builder456 = new AlertDialog.Builder(objectif_list2.this);
        builder456.setView(alert456);
        builder456.setIcon(R.drawable.ic_goal2);
        builder456.setCustomTitle(vtit);
        // The OK button gets no listener here; its real listener is attached after show, so a
        // failed check leaves the dialog open instead of closing it.
        builder456.setPositiveButton(getString(R.string.ok), null);
        builder456.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder456.create();
        dialog.show();

        // getButton is called after dialog.show(), because AlertDialog creates its buttons only
        // when the dialog is shown.
        Button btn_ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Checks run in order: start date, end date, a non-empty amount, a numeric
                    // amount, then a category; the first failure shows its own toast and the
                    // dialog stays open.
                    if (date_debut_chooser) {
                        if (date_fin_chooser) {
                            if (!edit_ca.getText().toString().trim().equals("")) {
                                try {
                                    DB db = new DB(objectif_list2.this);
                                    // Text that is not a number makes parseDouble throw, which the
                                    // inner catch shows as the obj_add_val error; a DB exception
                                    // lands in the same catch.
                                    double ca = Double.parseDouble(edit_ca.getText().toString().trim());
                                    if (list_cat.getSelectedItemPosition() > 0) {
                                        int index = list_cat.getSelectedItemPosition();
                                        // Id 0 and type 2 are passed with the shared date fields
                                        // and the id of the category at the spinner's position;
                                        // only a return value of 1 counts as success.
                                        if (db.Insert_Objectif(new cls_objectif(0, 2,
                                                YD, MD, JD, YF, MF, JF, ALL_Categories.get(index).getId(), ca)) == 1) {
                                            FancyToast.makeText(objectif_list2.this, "" + getString(R.string.obj_add_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                            // The dialog is closed before the list reloads, so the
                                            // refreshed list is what the user sees.
                                            dialog.dismiss();
                                            Show_All_Objectif();

                                        } else {
                                            FancyToast.makeText(objectif_list2.this, "" + getString(R.string.obj_add_no), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                                        }
                                    } else {
                                        FancyToast.makeText(objectif_list2.this, getString(R.string.obj_cat_ch), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                                    }
                                } catch (Exception ex) {
                                    FancyToast.makeText(objectif_list2.this, getString(R.string.obj_add_val), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                                }
                            } else {
                                FancyToast.makeText(objectif_list2.this, getString(R.string.obj_ca_empty), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                            }
                        } else {
                            FancyToast.makeText(objectif_list2.this, getString(R.string.obj_date_f), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }
                    } else {
                        FancyToast.makeText(objectif_list2.this, getString(R.string.obj_date_d), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                    }
                } catch (Exception ex) {
                    FancyToast.makeText(objectif_list2.this, ex.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

                }
            }
        });
    }


    /**
     * Opens the same dialog filled with an existing objective: its category is preselected and its
     * dates are copied into the shared fields.
     */
    public void Update_Objectif_Type2(cls_objectif obj) {
        LayoutInflater inflater456 = LayoutInflater.from(objectif_list2.this);
        View alert456 = inflater456.inflate(R.layout.alert_add_obj_t2, null);
        View vtit = inflater456.inflate(R.layout.view_tit, null);
        final TextView txt_tit = vtit.findViewById(R.id.txt_tit);
        final ImageView img_tit = vtit.findViewById(R.id.icon_tit);

        final EditText edit_dd = alert456.findViewById(R.id.date_d);
        final EditText edit_df = alert456.findViewById(R.id.date_f);
        final EditText edit_ca = alert456.findViewById(R.id.val);
        final Spinner list_cat = alert456.findViewById(R.id.list_cat);
        Ini_Sp_Cat(alert456, obj.getId_goal());


        txt_tit.setText(getString(R.string.obj_update));
        img_tit.setBackground(getDrawable(R.drawable.ic_goal2));
        YD = obj.getYd();
        MD = obj.getMd();
        JD = obj.getJd();
        YF = obj.getYf();
        MF = obj.getMf();
        JF = obj.getJf();
        // These calls fill both date fields and also set both chosen flags, so the objective can
        // be saved without opening either picker.
        update_date_text_d(edit_dd);
        update_date_text_f(edit_df);
        // Concatenating a double gives text such as "1000.0", which parseDouble reads back
        // unchanged.
        edit_ca.setText("" + obj.getVal());
        edit_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_dd);
            }
        });
        edit_df.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_df);
            }
        });
        // A final copy lets the OK listener keep the edited objective's id.
        final cls_objectif obj_obj = obj;
        final AlertDialog.Builder builder456 = new AlertDialog.Builder(objectif_list2.this);
        builder456.setView(alert456);
        builder456.setIcon(R.drawable.ic_goal2);
        builder456.setCustomTitle(vtit);
        builder456.setPositiveButton(getString(R.string.ok), null);
        builder456.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder456.create();
        dialog.show();

        Button btn_ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (date_debut_chooser) {
                        if (date_fin_chooser) {
                            if (!edit_ca.getText().toString().trim().equals("")) {
                                try {
                                    DB db = new DB(objectif_list2.this);
                                    double ca = Double.parseDouble(edit_ca.getText().toString().trim());
                                    if (list_cat.getSelectedItemPosition() > 0) {
                                        int index = list_cat.getSelectedItemPosition();
                                        // Keeps the original id and type 2, so the existing record
                                        // is rewritten rather than a new one added.
                                        if (db.Update_Objectif(new cls_objectif(obj_obj.getId(), 2,
                                                YD, MD, JD, YF, MF, JF, ALL_Categories.get(index).getId(), ca)) == 1) {
                                            FancyToast.makeText(objectif_list2.this, "" + getString(R.string.obj_update_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                            dialog.dismiss();
                                            Show_All_Objectif();

                                        } else {
                                            // A failed update reuses the add-failure message.
                                            FancyToast.makeText(objectif_list2.this, "" + getString(R.string.obj_add_no), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                                        }
                                    } else {
                                        FancyToast.makeText(objectif_list2.this, getString(R.string.obj_cat_ch), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                                    }
                                } catch (Exception ex) {
                                    FancyToast.makeText(objectif_list2.this, getString(R.string.obj_add_val), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                                }
                            } else {
                                FancyToast.makeText(objectif_list2.this, getString(R.string.obj_ca_empty), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                            }
                        } else {
                            FancyToast.makeText(objectif_list2.this, getString(R.string.obj_date_f), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }
                    } else {
                        FancyToast.makeText(objectif_list2.this, getString(R.string.obj_date_d), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                    }
                } catch (Exception ex) {
                    FancyToast.makeText(objectif_list2.this, ex.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

                }
            }
        });
    }

    /**
     * Fills the dialog spinner from the product categories and selects the one whose id equals
     * item_selected; errors show a toast ending in " - 1 !".
     */
    public void Ini_Sp_Cat(View view, int item_selected) {
        try {
            Spinner splist = view.findViewById(R.id.list_cat);
            DB db = new DB(objectif_list2.this);
            List<String> list = new ArrayList<String>();
            ALL_Categories = new ArrayList<>();
            ALL_Categories = db.Get_All_Cat_Produit();
            // A blank entry of id 0 is put first, so spinner position 0 means "no category" and
            // the save handlers reject it.
            ALL_Categories.add(0, new cls_cat_item2(0, ""));

            // Stays 0, the blank entry, when no category id matches; if several match, the last
            // one wins.
            int index = 0;
            for (int i = 0; i < (ALL_Categories.size()); i++) {
                list.add("" + ALL_Categories.get(i).getName());
                if (ALL_Categories.get(i).getId() == item_selected) {
                    index = i;
                }
            }
            // The closed spinner uses list_item_down2, and the open dropdown uses list_item_down.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item_down2, list);
            dataAdapter.setDropDownViewResource(R.layout.list_item_down);
            splist.setAdapter(dataAdapter);
            splist.setSelection(index);

        } catch (Exception ex) {
            FancyToast.makeText(objectif_list2.this, ex.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();

        }
    }

    /**
     * Formats a date held with a 1-based month as dd/MM/yyyy, turning the month into Calendar's
     * 0-based month first.
     */
    public String Get_Date_Text(int year, int month, int day) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText t1 = findViewById(R.id.inpute_date);
        Calendar c1 = Calendar.getInstance();
        // For example month 1 becomes Calendar month 0, January; Calendar is lenient by default,
        // so an out-of-range day rolls into the next month instead of throwing.
        month = month - 1;
        c1.set(Calendar.YEAR, year);
        c1.set(Calendar.MONTH, month);
        c1.set(Calendar.DAY_OF_MONTH, day);
        month = month + 1;
        return sdf.format(c1.getTime());
    }

    /**
     * Opens the start-date picker on today, or on the stored start date once one has been chosen;
     * picking a date stores it and writes it into the field.
     */
    public void show_datepicker_debut(EditText edit) {
        myCalendar_debut = Calendar.getInstance();

        if (date_debut_chooser) {
            int m = MD - 1;
            myCalendar_debut.set(Calendar.YEAR, YD);
            myCalendar_debut.set(Calendar.MONTH, m);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH, JD);
        }
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                YD = year;
                // DatePicker months are 0-based, so a picked month of 0 is stored as 1.
                MD = monthOfYear + 1;
                JD = dayOfMonth;
                update_date_text_d(edit);
            }
        };
        new DatePickerDialog(objectif_list2.this, date, myCalendar_debut.get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH), myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Same as the start picker, but for the end-date fields and flag.
     */
    public void show_datepicker_fin(EditText edit) {
        myCalendar_fin = Calendar.getInstance();

        if (date_fin_chooser) {
            int m = MF - 1;
            myCalendar_fin.set(Calendar.YEAR, YF);
            myCalendar_fin.set(Calendar.MONTH, m);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH, JF);
        }
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, monthOfYear);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                YF = year;
                // Stored 1-based, like MD.
                MF = monthOfYear + 1;
                JF = dayOfMonth;
                update_date_text_f(edit);

            }

        };
        new DatePickerDialog(objectif_list2.this, date, myCalendar_fin.get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH), myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();


    }

    /**
     * Writes the stored start date into the field and marks the start date as chosen; the save
     * handlers check this flag.
     */
    private void update_date_text_d(EditText edit_datepicker) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        Calendar c1 = Calendar.getInstance();
        int m = MD - 1;
        c1.set(Calendar.YEAR, YD);
        c1.set(Calendar.MONTH, m);
        c1.set(Calendar.DAY_OF_MONTH, JD);
        edit_datepicker.setText(sdf.format(c1.getTime()));
        date_debut_chooser = true;
    }

    /**
     * Writes the stored end date into the field and marks the end date as chosen.
     */
    private void update_date_text_f(EditText edit) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        Calendar c1 = Calendar.getInstance();
        int m = MF - 1;
        c1.set(Calendar.YEAR, YF);
        c1.set(Calendar.MONTH, m);
        c1.set(Calendar.DAY_OF_MONTH, JF);
        edit.setText(sdf.format(c1.getTime()));
        date_fin_chooser = true;
    }

    @Override
    public void onBackPressed() {
        // Back navigates to objectif_type with a fade instead of calling super, and finishes this
        // activity.
        startActivity(new Intent(this, objectif_type.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        // CLEAR_TOP brings an existing objectif_type forward and closes the activities above it;
        // finish removes this screen in either case.
        finish();

    }
}
