package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.print.PDFPrint;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_obj_qte;
import com.welmelin.distribybasic.model.cls_operation;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class list_rapports extends Activity {

    Calendar myCalendar_debut;
    Calendar myCalendar_fin;
    boolean date_debut_chooser=false;
    boolean date_fin_chooser=false;
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();
    String Lang = "fr";
    private final static DecimalFormat df = new DecimalFormat("0.00");

    int YD=0;
    int MD=0;
    int JD=0;
    int YF=0;
    int MF=0;
    int JF=0;
 
    private void update_date_text_d() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText ed=(EditText)findViewById(R.id.date_d);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,YD);
        c.set(Calendar.MONTH,MD-1);
        c.set(Calendar.DAY_OF_MONTH,JD);
        ed.setText(sdf.format(c.getTime()));

        date_debut_chooser=true;
        Is_Valide_Date();
    }

    private void update_date_text_f() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText ed=(EditText)findViewById(R.id.date_f);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,YF);
        c.set(Calendar.MONTH,MF-1);
        c.set(Calendar.DAY_OF_MONTH,JF);
        ed.setText(sdf.format(c.getTime()));

        date_fin_chooser=true;
        Is_Valide_Date();
    }

    public void show_datepicker_debut() {

        myCalendar_debut = Calendar.getInstance();

        if(date_debut_chooser)
        {
            myCalendar_debut.set(Calendar.YEAR,YD);
            myCalendar_debut.set(Calendar.MONTH,MD-1);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH,JD);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                YD=year;
                MD=monthOfYear+1;
                JD=dayOfMonth;

            update_date_text_d();

            }
        };

        new DatePickerDialog(this, date, myCalendar_debut.get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH),
                myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }
 
    public void show_datepicker_fin() {

        myCalendar_fin = Calendar.getInstance();

        if(date_fin_chooser)
        {
            myCalendar_fin.set(Calendar.YEAR,YF);
            myCalendar_fin.set(Calendar.MONTH,MF-1);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH,JF);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, monthOfYear);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                YF=year;
                MF=monthOfYear+1;
                JF=dayOfMonth;

            update_date_text_f();

            }
        };

        new DatePickerDialog(this, date, myCalendar_fin.get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH),
                myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();
    }

    public boolean  Is_Valide_Date() {

        try
        {
            String str_date_d = JD + "/" + MD + "/" + YD;
            String str_date_f = JF + "/" + MF + "/" + YF;

            Date date_d=new SimpleDateFormat("dd/MM/yyyy").parse(str_date_d);
            Date date_f=new SimpleDateFormat("dd/MM/yyyy").parse(str_date_f);

            if(date_f.before(date_d))
            {  FancyToast.makeText(this,getString(R.string.invalide_date),FancyToast.LENGTH_SHORT,FancyToast.ERROR, false).show();
               return false;
            }
        }
        catch (Exception ex)
        {
        }

        return true;
    }

    public double Get_Total_List(ArrayList<Double> in)
    {
       double val=0;

       for(int i=0;i<in.size();i++)
       {
           val=val+(in.get(i));
       }

        return val;
    }

    public double Get_Total_List(ArrayList<Double> in,double val)
    {
        double result=0;

        for(int i=0;i<in.size();i++)
        {
            //Global_remise
            double total_remise_in=(((in.get(i))+0)*val)/100;

            result=result+(((in.get(i))+0)-total_remise_in);
        }

        return result;
    }

    public double Get_Total_List(ArrayList<Double> in,ArrayList<Double> list_tva)
    {
        double result=0;

        for(int i=0;i<in.size();i++)
        {
            double total_tva_in=(((in.get(i))+0)*list_tva.get(i))/100;

            result=result+(((in.get(i))+0)+total_tva_in);
        }

        return result;
    }

    public double  EnCoding_Qte_And_Calcul_Total(double Qte, int colisage, double P_U)
    {
        double M_PACK=0;
        double M_PIECE=0;
        double Tmp=0;
        double Part_Entiere=0;
        double Part_Virgule=0;
        double Total_Real_Qte=0;
        double Total=0;

        Part_Entiere=(int)Qte;
        Part_Virgule=Qte-Part_Entiere;
        Tmp=Part_Virgule*colisage;

        if(colisage==1)
        {
            try
            {
                String newString = String.format(Locale.ENGLISH,"%.3f", Tmp);
                Tmp =Double.parseDouble(newString.replace(",", "."));
            }
            catch (Exception ex)
            {
                Toast.makeText(this,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
                Tmp=0;
            }
        }
        else
        {
            //NOMBRE ENTIERE
            Tmp=(int)Math.round(Tmp);
        }

        M_PACK=Part_Entiere;//PARTIE ENTIERE REPRESENTE "PACK"

        if(Tmp==colisage)
        {
            M_PACK++;
        }
        else
        {
            M_PIECE=Tmp;
        }

        Total_Real_Qte=(M_PACK*colisage)+M_PIECE;

        Total=Total_Real_Qte*P_U;
        return Total;
    }



  
   public void Journal_Achats_TO_PDF()
   {
       DB db=new DB(this);
       DB_INVOICE db_inv=new DB_INVOICE(this);

       String Html = db_inv.GET_INVOICE(1);

       ArrayList<cls_operation> list_all_buy = db.Get_All_Operation_Achat_Interval(YD,MD,JD,YF,MF,JF);

       if(list_all_buy.size()>0)
       {

           try
           {

               if (Lang.equals("ar"))
               {
                   Html = Html.replace("XXX_DIR", "rtl");
               } else {
                   Html = Html.replace("XXX_DIR", "ltr");
               }

               Html = Html.replace("header_text1", getString(R.string.report_item16)).replace("header_text2", getString(R.string.report_header1)+" : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF)).replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

               Html = Html.replace("tb_tit1", getString(R.string.txt_nbl1)).replace("tb_tit2", getString(R.string.date1)).replace("tb_tit3", getString(R.string.des)).replace("tb_tit4", getString(R.string.achat_item1)).replace("tb_tit5", getString(R.string.tt_qte2)).replace("tb_tit6", getString(R.string.info_colis1)).replace("tb_tit7", getString(R.string.tt_pu)).replace("tb_tit8", getString(R.string.remise4)).replace("tb_tit9", getString(R.string.tva2)).replace("tb_tit_10", getString(R.string.total_ttc2));

               /*---DATATABLE---*/
               String F_STR = "";

               double Total=0;

               for (int i = 0; i < list_all_buy.size(); i++)
               {
                   ArrayList<cls_mouvement> list_all_mvm = db.Get_All_Mouvement_By_Operation(list_all_buy.get(i).getId());
                   int discount_style = db.Get_Operation_Depot_Type_Remise(list_all_buy.get(i).getId());
                   double Total_HORS_TAXE = db.Get_Total_Operation_HT(list_all_buy.get(i).getId());

                   for (int j = 0; j < list_all_mvm.size(); j++)
                   {
                       cls_mouvement mvm = list_all_mvm.get(j);
                       String obj_Qte;
                       cls_obj_qte obj = db.EnCoding_Qte2(mvm.getQte(), ((cls_mouvement) list_all_mvm.get(j)).getColisage());

                       if(((cls_mouvement) list_all_mvm.get(j)).getColisage()==1)
                       {
                           obj_Qte=""+String.format(Locale.ENGLISH,"%.3f",((cls_mouvement) list_all_mvm.get(j)).getQte()).replace(",",".");
                       }
                       else
                       {
                           if(obj.getPACK()==0 && obj.getPIECE()==0)
                           {
                               obj_Qte="0["+(int)obj.getPIECE()+"]";
                           }
                           else
                           {
                               obj_Qte=(int)obj.getPACK()+"["+(int)obj.getPIECE()+"]";
                           }
                       }
                       double val_result=EnCoding_Qte_And_Calcul_Total(((cls_mouvement) list_all_mvm.get(j)).getQte(),((cls_mouvement) list_all_mvm.get(j)).getColisage(),((cls_mouvement) list_all_mvm.get(j)).getPu());

                       if (((cls_mouvement) list_all_mvm.get(j)).getRemise() > 0) {
                           val_result = val_result - ((val_result * ((cls_mouvement) list_all_mvm.get(j)).getRemise()) / 100);
                       }

                       if (list_all_buy.get(i).getGlobal_remise() > 0) {
                           if (discount_style == 2) {
                               double mval_remise = ((list_all_buy.get(i).getGlobal_remise()) / Total_HORS_TAXE);
                               val_result = val_result - (mval_remise * val_result);
                           } else {
                               val_result = val_result - ((val_result * list_all_buy.get(i).getGlobal_remise()) / 100);
                           }
                       }

                       if (((cls_mouvement) list_all_mvm.get(j)).getTva() > 0) {
                           val_result = (val_result + ((val_result * ((cls_mouvement) list_all_mvm.get(j)).getTva()) / 100));
                       }

                       String F_ITEM = "";

                       F_ITEM = F_ITEM + "<tr>";
                       F_ITEM=F_ITEM+"<td>"+list_all_buy.get(i).getNBon()+"</td>";
                       F_ITEM=F_ITEM+"<td>"+ Get_Date_Text(list_all_buy.get(i).getJ(),list_all_buy.get(i).getM(),list_all_buy.get(i).getY())+"</td>";
                       F_ITEM=F_ITEM+"<td>"+db.Get_Produit(((cls_mouvement) list_all_mvm.get(j)).getId_produit()).getDes()+"</td>";
                       F_ITEM=F_ITEM+"<td>"+db.Get_Fourn(list_all_buy.get(i).getId_person()).getRs()+"</td>";
                       F_ITEM=F_ITEM+"<td>"+Unicode_Format_Map.get("fr")+obj_Qte+"</td>";
                       F_ITEM=F_ITEM+"<td>"+((cls_mouvement) list_all_mvm.get(j)).getColisage()+"</td>";
                       F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", ((cls_mouvement) list_all_mvm.get(j)).getPu())+"</td>";
                       F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.4f", ((cls_mouvement) list_all_mvm.get(j)).getRemise())+"</td>";
                       F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", ((cls_mouvement) list_all_mvm.get(j)).getTva())+"</td>";
                       F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", val_result)+"</td>";

                       F_ITEM = F_ITEM + "</tr>";

                       Total=(Total+val_result);
                       F_STR=(F_STR+F_ITEM);
                   }
               }

               String Descrip=getString(R.string.total_ttc2)+" ("+ Get_Devise_Symbol() +") : ";

               Html=Html.replace("jdoe",F_STR).replace("ALL_TOTAL",""+String.format(Locale.ENGLISH,"%.2f",Total)).replace("TOTAL_TTC",Descrip);

               /*---DATATABLE---*/
               String Name_File = "Journal_Achats_" + UUID.randomUUID().toString();

               String outfile_path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
               final File file = new File(outfile_path);

               PDFUtil.generatePDFFromHTML(getApplicationContext(), file, Html, new PDFPrint.OnPDFPrintListener() {
                   @Override
                   public void onSuccess(File file) {
                       Intent pdf_view_page = new Intent(list_rapports.this, pdf_viewer.class);
                       pdf_view_page.putExtra("name_pdf", Name_File);
                       pdf_view_page.putExtra("type_pdf", "Journal_Achats");
                       startActivity(pdf_view_page);
                       overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                   }

                   @Override
                   public void onError(Exception e) {
                   }

               });
           }

       catch (Exception ex)
       {
           FancyToast.makeText(this,"RV : "+ex.getMessage(),FancyToast.LENGTH_LONG,FancyToast.ERROR, false).show();
       }
       }
       else
       {
           FancyToast.makeText(this,getString(R.string.report_Vide),FancyToast.LENGTH_LONG,FancyToast.WARNING, false).show();
       }
   }


  public void Journal_Ventes_TO_PDF()
  {
      DB db=new DB(this);
      DB_INVOICE db_inv=new DB_INVOICE(this);

      String Html = db_inv.GET_INVOICE(1);

      ArrayList<cls_operation> list_all_buy = db.Get_All_Operation_Vente_Interval(YD,MD,JD,YF,MF,JF);

      if(list_all_buy.size()>0)
      {

      try
      {

          if (Lang.equals("ar"))
          {
              Html = Html.replace("XXX_DIR", "rtl");
          }
          else
          {
              Html = Html.replace("XXX_DIR", "ltr");
          }

          Html = Html.replace("header_text1", getString(R.string.report_item17)).replace("header_text2", getString(R.string.report_header1)+" : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF)).replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

          Html = Html.replace("tb_tit1", getString(R.string.txt_nbl1)).replace("tb_tit2", getString(R.string.date1)).replace("tb_tit3", getString(R.string.des)).replace("tb_tit4", getString(R.string.vente_item1)).replace("tb_tit5", getString(R.string.tt_qte2)).replace("tb_tit6", getString(R.string.info_colis1)).replace("tb_tit7", getString(R.string.tt_pu)).replace("tb_tit8", getString(R.string.remise4)).replace("tb_tit9", getString(R.string.tva2)).replace("tb_tit_10", getString(R.string.total_ttc2));

          /*---DATATABLE---*/
          String F_STR = "";

          double Total=0;

          for (int i = 0; i < list_all_buy.size(); i++) {
              ArrayList<cls_mouvement> list_all_mvm = db.Get_All_Mouvement_By_Operation(list_all_buy.get(i).getId());
              int discount_style = db.Get_Operation_Depot_Type_Remise(list_all_buy.get(i).getId());
              double Total_HORS_TAXE = db.Get_Total_Operation_HT(list_all_buy.get(i).getId());

              for (int j = 0; j < list_all_mvm.size(); j++) {
                  cls_mouvement mvm = list_all_mvm.get(j);
                  String obj_Qte = "";
                  cls_obj_qte obj = db.EnCoding_Qte2(mvm.getQte(), ((cls_mouvement) list_all_mvm.get(j)).getColisage());

                  if(((cls_mouvement) list_all_mvm.get(j)).getColisage()==1)
                  {
                      obj_Qte=""+String.format(Locale.ENGLISH,"%.3f",((cls_mouvement) list_all_mvm.get(j)).getQte()).replace(",",".");
                  }
                  else
                  {
                      if(obj.getPACK()==0 && obj.getPIECE()==0)
                      {
                          obj_Qte="0["+(int)obj.getPIECE()+"]";
                      }
                      else
                      {
                          obj_Qte=(int)obj.getPACK()+"["+(int)obj.getPIECE()+"]";
                      }
                  }

                  double val_result=EnCoding_Qte_And_Calcul_Total(((cls_mouvement) list_all_mvm.get(j)).getQte(),((cls_mouvement) list_all_mvm.get(j)).getColisage(),((cls_mouvement) list_all_mvm.get(j)).getPu());

                  if (((cls_mouvement) list_all_mvm.get(j)).getRemise() > 0) {
                      val_result = val_result - ((val_result * ((cls_mouvement) list_all_mvm.get(j)).getRemise()) / 100);
                  }

                  if (list_all_buy.get(i).getGlobal_remise() > 0) {
                      if (discount_style == 2) {
                          double mval_remise = ((list_all_buy.get(i).getGlobal_remise()) / Total_HORS_TAXE);
                          Double.parseDouble(String.valueOf(df.format(mval_remise)).replace(",", "."));
                          val_result = val_result - (mval_remise * val_result);
                      } else {
                          val_result = val_result - ((val_result * list_all_buy.get(i).getGlobal_remise()) / 100);
                      }
                  }

                  if (((cls_mouvement) list_all_mvm.get(j)).getTva() > 0) {
                      val_result = (val_result + ((val_result * ((cls_mouvement) list_all_mvm.get(j)).getTva()) / 100));
                  }

                  String F_ITEM = "";

                  F_ITEM = F_ITEM + "<tr>";
                  F_ITEM=F_ITEM+"<td>"+list_all_buy.get(i).getNBon()+"</td>";
                  F_ITEM=F_ITEM+"<td>"+ Get_Date_Text(list_all_buy.get(i).getJ(),list_all_buy.get(i).getM(),list_all_buy.get(i).getY())+"</td>";
                  F_ITEM=F_ITEM+"<td>"+db.Get_Produit( ((cls_mouvement)list_all_mvm.get(j)).getId_produit()).getDes()+"</td>";
                  F_ITEM=F_ITEM+"<td>"+db.Get_Client(list_all_buy.get(i).getId_person()).getRs()+"</td>";
                  F_ITEM=F_ITEM+"<td>"+Unicode_Format_Map.get("fr")+obj_Qte+"</td>";
                  F_ITEM=F_ITEM+"<td>"+ ((cls_mouvement) list_all_mvm.get(j)).getColisage()+"</td>";
                  F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", ((cls_mouvement) list_all_mvm.get(j)).getPu())+"</td>";
                  F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", 0.00)+"</td>";
                  F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", ((cls_mouvement) list_all_mvm.get(j)).getTva())+"</td>";
                  F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", val_result)+"</td>";

                  F_ITEM = F_ITEM + "</tr>";

                  Total=(Total+val_result);
                  F_STR=(F_STR+F_ITEM);
              }
          }

          String Descrip=getString(R.string.total_ttc2)+" ("+ Get_Devise_Symbol() +") : ";

          Html=Html.replace("TOTAL_TTC",Descrip).replace("jdoe",F_STR).replace("ALL_TOTAL",""+String.format(Locale.ENGLISH,"%.2f",Total));

          /*---DATATABLE---*/
          String Name_File = "Journal_Ventes_" + UUID.randomUUID().toString();

          String outfile_path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
          final File file = new File(outfile_path);

          PDFUtil.generatePDFFromHTML(getApplicationContext(), file, Html, new PDFPrint.OnPDFPrintListener() {
              @Override
              public void onSuccess(File file) {
                  Intent pdf_view_page = new Intent(list_rapports.this, pdf_viewer.class);
                  pdf_view_page.putExtra("name_pdf", Name_File);
                  pdf_view_page.putExtra("type_pdf", "Journal_Ventes");
                  startActivity(pdf_view_page);
                  overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
              }

              @Override
              public void onError(Exception e) {
                  e.printStackTrace();
              }

          });
      }

      catch (Exception ex)
      {
          FancyToast.makeText(this,"RV : "+ex.getMessage(),FancyToast.LENGTH_LONG,FancyToast.ERROR, false).show();
      }
       }
       else
       {
           FancyToast.makeText(this,getString(R.string.report_Vide),FancyToast.LENGTH_LONG,FancyToast.WARNING, false).show();
       }
  }

 
}
