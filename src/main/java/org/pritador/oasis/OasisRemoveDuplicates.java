package org.pritador.oasis;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Remove duplicate times from an ASCII file
*/
public class OasisRemoveDuplicates {

 File file;
 boolean OK = true;
 double[] dates;
 /**
* Constructor
*/
 OasisRemoveDuplicates(File f) throws IOException {
   this.file = f;
   init();
   process();
 }
 
 /**
* Constructor
*/
 OasisRemoveDuplicates(String f) throws IOException {
   this.file = new File(f);
   init();
   process();
 }
 private void init () throws IOException {
   BufferedReader in = new BufferedReader(new FileReader(file));
   String s;
   ArrayList al = new ArrayList();
   while((s = in.readLine()) != null) {
     if(!s.startsWith("#") && !s.startsWith("%") && s.trim().length() > 0) {
       StringTokenizer st = new StringTokenizer(s);
       // Only the first whitespace-separated token is read, so each data line must begin with a
       // number.
       al.add(new Double(Double.parseDouble(st.nextToken())));
     }
   }
   in.close();
   this.dates = new double[al.size()];
   for(int i = 0; i < dates.length; i++) {
     dates[i] = ((Double)al.get(i)).doubleValue();
   }
   process();
 }

 private void process() {
   int dupStart = checkDate();
   if(!OK) {
     try {
       rewrite(dupStart);
     }
     catch (IOException e) {
       System.out.println("Unable to process " + file.getName());
     }
   }
 }



 /**
* Returns the index of the first date equal to the first date in the file,
* or the number of dates if there is none
*/
 private int checkDate() {
   // A file without data lines gives 0 and is left untouched.
   if(dates.length == 0) {
     return 0;
   }
   double min = this.dates[0];
   int i = 1;
   for(i = 1; i < dates.length; i++) {
     if(min == dates[i]) {
       this.OK = false;
       break;
     }
   }
   return i;
 }

 private void rewrite(int dupStart) throws IOException {
   System.out.println("Rewriting " + file);
   BufferedReader in = new BufferedReader(new FileReader(this.file));
   int dataCount = 0;
   String line;
   Vector text = new Vector(dupStart);
   while((line = in.readLine()) != null) {
     if(line.startsWith("#") || line.startsWith("%") || line.trim().length() == 0) {
       text.add(line);
       continue;
     }
     // Keeps the data lines before the first repeat of the first time, plus the comment and blank
     // lines. For times 100, 101, 102, 100, 101, dupStart is 3, so only the first three data lines
     // stay.
     if(dataCount < dupStart) {
       dataCount++;
       text.add(line);
     }
   }
   in.close();
   // The whole file is read into memory first because opening the FileWriter truncates it. The
   // file is then overwritten in place.
   BufferedWriter out = new BufferedWriter(new FileWriter(this.file));
   for(int j = 0; j < text.size(); j++) {
     out.write((String)text.elementAt(j));
     out.newLine();
   }
   out.close();
 }

 /**
* Process a directory or file
*/
 public static void main(String[] args) {
   if(args.length > 1 || args.length < 1) {
     System.out.println("Usage: OasisRemoveDuplicates filename/directory");
     System.exit(1);
   }
   File f = new File(args[0]);
   if(f.isDirectory()) {
     String[] list = f.list();
     for(int i = 0; i < list.length; i++) {
       try {
         // Each directory entry is opened as a file. An entry that cannot be read is reported, and
         // the remaining entries are still processed.
         new OasisRemoveDuplicates(new File(f, list[i]));
       }
       catch (IOException e) {
         e.printStackTrace();
       }
     }
   }
   else {
     try {
       new OasisRemoveDuplicates(f);
     }
     catch (IOException e) {
       e.printStackTrace();
     }
   }
   System.exit(0);
 }
}
