/*
 * Interactive console harness that initializes one PSICompactImpl and then reads commands from
 * standard input, running a matching static test method on that same instance for each command.
 * Most tests convert the fixed gauge number "501060" to an object identifier with PKZ2Kennzeichen
 * before calling the operation under test. Each test catches ECommException itself and prints the
 * message, so a failed call returns to the prompt instead of ending the loop.
 */
package de.zaldevex.go.lhwz;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PSICompactDemo
{

/**
 * Queries archive values for a window that starts four hours ago and ends two hours ago, and
 * prints each returned timestamp with its value.
 */
private static void readArciveTest(PSICompactImpl impl)
{
 String pkz ="501060";  

  try{
      //Zeitbereich
      java.util.Date von = new java.util.Date();
      // The deprecated setHours normalizes out-of-range hours, so a negative result rolls the date
      // back into the previous day instead of failing.
      von.setHours(von.getHours()-4); 
      java.util.Date bis = new java.util.Date();
      bis.setHours(bis.getHours()-2);
      
      System.out.println("Archivanfrage für Knz:"+pkz+" von "+von.toString()+
                          " bis "+bis.toString());
      String knz=impl.PKZ2Kennzeichen(pkz);
      PSICompact.ArchiveData[] archiveData;
      archiveData=impl.getArchiveData(knz,1,von,bis);
      System.out.println("Ergebnis:");
      for ( int i=0; i<archiveData.length; i++)
      {
        System.out.println(archiveData[i].getTimestamp().toString()+" : "+archiveData[i].getValue());
      }
  } 
  catch (ECommException ex)
  {
    System.err.println("Exception " + ex.getMessage());
  }

}

/**
 * Writes 13 archive values spaced 15 minutes apart, starting four hours before now.
 */
private static void writeArciveTest(PSICompactImpl impl)
{
  String pkz = "501060";  

  try{
      Calendar kal = GregorianCalendar.getInstance();
      System.out.println("Archivschreiben für PKZ:"+pkz+" um: "+kal.getTime().toString());
      // The start time is captured in von before the loop moves kal forward, so setArchiveData
      // receives the first entry's time and not the time after the last step.
      kal.add(Calendar.HOUR_OF_DAY,-4);
      java.util.Date von = kal.getTime();
      System.out.println("Schreiben für Werte ab: "+von.toString());
      String knz=impl.PKZ2Kennzeichen(pkz);
      double wert=200,inc=5;
      PSICompact.ArchiveData[] data;
      data = new PSICompact.ArchiveData[13];
      // The values run 200, 205, … 260. The timestamps run from start+0 to start+180 minutes, so
      // the last entry falls one hour before the current time.
      for (int i=0;i<data.length;i++)
      {
           System.out.println("Eintragen: Werte: "+wert+" fuer: "+kal.getTime().toString()); 
           // Calendar.getTime returns a new Date on each call, so later kal.add calls do not
           // change entries that are already stored.
           data[i] = new PSICompact.ArchiveData(kal.getTime(),0,wert);
           wert += inc;
           kal.add(Calendar.MINUTE,15);
      }
      impl.setArchiveData(knz,1,von,data);
   } 
  catch (ECommException ex)
  {
    System.err.println("Exception " + ex.getMessage());
  }

}

private static void readPegelInfo(PSICompactImpl impl)
{
  String pkz = "501060";  

  try{
      String knz=impl.PKZ2Kennzeichen(pkz);
      String gebiet=impl.getFlussgebiet(knz);
      String gewaesser=impl.getGewaesser(knz);
      System.out.println("Objekt: "+knz+" bezieht sich auf das Flussgebiet: "+gebiet+" und das Gewaesser: "+gewaesser);
   } 
  catch (ECommException ex)
  {
      System.err.println("Exception " + ex.getMessage());
  }

}


/**
 * Passes the target name as the File's path with "CP" appended, giving
 * "dist/cfg/FileV_test.txtCP".
 */
private static void syncTest(PSICompactImpl impl)
{
  try{
      File testfile=new File("dist/cfg/FileV_test.txt");
      
      impl.copyanddistributeFile(testfile,testfile+"CP");
       } 
  catch (ECommException ex)
  {
      System.err.println("Exception " + ex.getMessage());
  }

}

public static void brTest(PSICompactImpl impl)
{
  try{
      int brNo=impl.getActivDBGroup();
      String mld;
      // Only group numbers 1 and 2 name a computer; any other return value prints "keinem".
      switch(brNo)
      {
        case 1: mld="dem 1.";break;
        case 2: mld="dem 2.";break;
        default: mld ="keinem";
      }
      System.out.println("Dienstgruppe DB laeuft gerade auf "+mld+" Betriebsrechner");
   } 
  catch (ECommException ex)
  {
      System.err.println("Exception " + ex.getMessage());
  }

}

/**
 * 
 * @param impl PSICompactImpl
 */
public static void readDatamodell(PSICompactImpl impl)
{
  try{
      int number= impl.getDataModelVersion();
      System.out.println("Datenmodellversion: "+number);
      }
  catch (ECommException ex)
  {
    System.err.println("Exception " + ex.getMessage());
  }
}

/**
 * 
 * @param impl PSICompactImpl
 */
public static void testSetComment(PSICompactImpl impl)
{
  try{
   String knz=impl.PKZ2Kennzeichen("501060");
   impl.setComment(knz,"2) Testkommentar zu "+knz);
     } 
  catch (ECommException ex)
  {
    System.err.println("Exception " + ex.getMessage());
  }

}

/**
 * 
 * @param impl PSICompactImpl
 */
public static void testReadComment(PSICompactImpl impl)
{
  try{
    String knz=impl.PKZ2Kennzeichen("501060");
    String comment=impl.getComment(knz);
    System.out.println("Testkommentar: "+comment);
     } 
  catch (ECommException ex)
  {
    System.err.println("Exception " + ex.getMessage());
  }
}
/**
 * 
 * @param impl PSICompactImpl
 */
public static void testQuittung(PSICompactImpl impl)
{  
  int year = 2004;
  int month = 9;
  int day = 21;
  int hour = 19;
  int min = 49;
  int sek = 07;
  long lfdNr = 2;
  
  try
  {
    // Date's deprecated constructor counts years from 1900 and months from zero, hence the
    // offsets.
    @SuppressWarnings("deprecation")
    Date date = new Date(year - 1900,month - 1,day,hour,min,sek);
    String knz=impl.PKZ2Kennzeichen("9999");
    impl.quittiere(2,knz,date,lfdNr);
  }
  catch (ECommException ex)
  {
    System.err.println("Exception " + ex.getMessage());
  }
}
/**
 * 
 * @param impl PSICompactImpl
 */
public static void testReadPegel(PSICompactImpl impl)
{
  try{
      impl.getLetzePegel("Elbe");
      
  }
  catch (ECommException ex)
  {
    System.err.println("Exception " + ex.getMessage());
  }
}
/**
 * 
 * @param impl PSICompactImpl
 */
public static void testObjMetaDaten(PSICompactImpl impl)
{
  String pegelNr = "501060";
  try{
      String knz=impl.PKZ2Kennzeichen(pegelNr);
      impl.getObjectMetaData(knz);
      
  }
  catch (ECommException ex)
  {
    System.err.println("Exception " + ex.getMessage());
  }
}

public static void main(String[] args)
{
  PSICompactImpl impl = new PSICompactImpl();
  BufferedReader in;
  String input;
  
  try 
  {
    // init runs once before the menu; an ECommException here skips the whole loop and goes to the
    // outer handler.
    impl.init();

    System.out.println("Enter 'r' to read\n      'w' to write\n      's' to test Filesync\n      'i' to read Basisinfo"+
                       "\n      'b' to read Leading BR\n      'm' to read data modell\n      'sc' to set Comment"+
                       "\n      'rc' to read Comment"+
                       "\n      'q'  to quittieren"+
                       "\n      'p' to read pegelstaende"+
                                             "\n      'mo'to read metadata"+
                       "\n or   'x' for exit:");
   in = new BufferedReader(new InputStreamReader(System.in));
   do
    {
      System.out.print("> ");
      input = in.readLine();
      // readLine returns null at end of input. Breaking here keeps the while condition from
      // calling equals on null.
      if (input == null)
        break;
      // Input that matches no command, including "x", does nothing in this chain. The loop
      // condition alone decides whether to prompt again.
      if (input.equals("r"))
        readArciveTest(impl);
      else if (input.equals("w"))
        writeArciveTest(impl);
      else if (input.equals("i"))
        readPegelInfo(impl);
      else if (input.equals("s"))
        syncTest(impl);
      else if (input.equals("b"))
        brTest(impl);          
      else if (input.equals("m"))
        readDatamodell(impl);  
      else if (input.equals("sc"))
        testSetComment(impl);  
     else if (input.equals("rc"))
        testReadComment(impl);  
     else if (input.equals("p"))
        testReadPegel(impl);         
     else if (input.equals("q"))
        testQuittung(impl);         
     else if (input.equals("mo"))
        testObjMetaDaten(impl);       
    }while (!input.equals("x"));
    System.out.print("Test beendet");
  }
  catch (ECommException ex)
  {
    System.err.println("Exception " + ex.getMessage());
  } 
  catch (IOException ex) 
  {
    // IOException can only arise from reading standard input, so its message is reported as the
    // source that could not be read.
    System.err.println("Can't read from `" + ex.getMessage() + "'");
      return;
    }
}
}
