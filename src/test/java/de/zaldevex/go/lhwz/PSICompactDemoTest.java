/*
 * Drives PSICompactDemo through its console menu by feeding commands on System.in and checking
 * what it prints, and also calls PSICompactImpl directly. Both use the same configuration, files
 * and H2 database under dist. These files persist, so data written by one test stays visible to
 * later ones.
 */
package de.zaldevex.go.lhwz;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PSICompactDemoTest
{
  /** Startet das Menue mit den Befehlen, einer je Zeile, und beendet es mit 'x'. */
  private static String menue(String... befehle)
  {
    ByteArrayOutputStream aus = new ByteArrayOutputStream();
    InputStream altIn = System.in;
    PrintStream altOut = System.out;
    // Both streams are swapped before main runs and restored in finally, so the test runner gets
    // its console back even if main throws.
    System.setIn(new ByteArrayInputStream((String.join("\n", befehle) + "\nx\n").getBytes()));
    System.setOut(new PrintStream(aus));
    try
    {
      PSICompactDemo.main(new String[0]);
    }
    finally
    {
      System.setIn(altIn);
      System.setOut(altOut);
    }
    return aus.toString();
  }

  private static PSICompactImpl impl() throws ECommException
  {
    PSICompactImpl impl = new PSICompactImpl();
    impl.init();
    return impl;
  }

  @Test
  public void schreibenUndLesen()
  {
    // Only the text after the first "Ergebnis:" is scanned, and each token after " : " counts as
    // one read value. Exactly 205.0 to 240.0 in steps of 5.0 are expected, in order.
    Matcher werte = Pattern.compile(" : (\\S+)").matcher(menue("w", "r").split("Ergebnis:")[1]);
    List<String> gelesen = new ArrayList<>();
    while (werte.find())
      gelesen.add(werte.group(1));
    assertEquals(List.of("205.0", "210.0", "215.0", "220.0", "225.0", "230.0", "235.0", "240.0"), gelesen);
  }

  @Test
  public void basisinfoBetriebsrechnerDatenmodell()
  {
    String aus = menue("i", "b", "m");
    assertTrue(aus.contains("Flussgebiet: Elbe und das Gewaesser: Elbe"));
    assertTrue(aus.contains("auf dem 1. Betriebsrechner"));
    assertTrue(aus.contains("Datenmodellversion: 1"));
  }

  @Test
  public void kommentarSetzenUndLesen()
  {
    assertTrue(menue("sc", "rc").contains("Testkommentar: 2) Testkommentar zu PEGEL.501060"));
  }

  @Test
  public void dateiVerteilen() throws Exception
  {
    Path kopie = Path.of("dist/cfg/FileV_test.txtCP");
    Path verteilt = Path.of("dist/br2/dist/cfg/FileV_test.txtCP");
    // Copies left by earlier runs are removed first, so only this run's copies can pass. The
    // second path is the copy placed under dist/br2.
    Files.deleteIfExists(kopie);
    Files.deleteIfExists(verteilt);
    menue("s");
    byte[] inhalt = Files.readAllBytes(Path.of("dist/cfg/FileV_test.txt"));
    assertArrayEquals(inhalt, Files.readAllBytes(kopie));
    assertArrayEquals(inhalt, Files.readAllBytes(verteilt));
  }

  @Test
  public void quittieren() throws Exception
  {
    menue("q");
    // Reads the first computer's database directly. The condition on quittiert counts only
    // receipts stored within the last minute, so rows from earlier runs cannot satisfy the check.
    try (Connection con = DriverManager.getConnection("jdbc:h2:./dist/db/br1");
         ResultSet rs = con.createStatement().executeQuery(
           "SELECT COUNT(*) FROM quittung WHERE kennzeichen = 'PEGEL.9999' AND zeit = TIMESTAMP '2004-09-21 19:49:07'"
           + " AND quittiert > DATEADD(MINUTE, -1, LOCALTIMESTAMP)"))
    {
      rs.next();
      assertTrue(rs.getInt(1) > 0);
    }
  }

  @Test
  public void letztePegelUndMetadaten() throws Exception
  {
    menue("w");
    PSICompactImpl impl = impl();
    // After w, the newest typ 1 value of PEGEL.501060 must be exactly 260.0, since the delta is 0.
    assertEquals(260.0, impl.getLetzePegel("Elbe").get("PEGEL.501060").getValue(), 0);
    assertEquals("Dresden", impl.getObjectMetaData("PEGEL.501060").get("NAME"));
  }

  @Test
  public void fehler() throws Exception
  {
    PSICompactImpl impl = impl();
    try
    {
      impl.PKZ2Kennzeichen("4711");
      fail();
    }
    catch (ECommException ex)
    {
      // The message built by objekt names the unknown value.
      assertTrue(ex.getMessage().contains("4711"));
    }
    try
    {
      impl.copyanddistributeFile(new File("dist/cfg/fehlt.txt"), "dist/cfg/fehlt.txtCP");
      fail();
    }
    catch (ECommException ex)
    {
      // The ECommException carries the IOException's toString, which includes the missing file's
      // name.
      assertTrue(ex.getMessage().contains("fehlt.txt"));
    }
  }
}
