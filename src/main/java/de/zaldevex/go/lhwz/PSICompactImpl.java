/*
 * Implements PSICompact over JDBC. init loads the settings and connects to the first database URL
 * that answers, and it alone sets the connection and properties, so it must run before any other
 * call. Every statement goes through anweisung. objekt returns one objekt row as a map from column
 * to text, archiv turns rows into ArchiveData keyed by a fourth column, and aendere runs updates.
 * SQL and I/O errors are rethrown as ECommException.
 */
package de.zaldevex.go.lhwz;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * PSICompact ueber JDBC auf die Datenbank der Dienstgruppe DB.
 */
public class PSICompactImpl implements PSICompact
{
  private Properties props = new Properties();
  private Connection con;
  private int dbGroup;

  public void init() throws ECommException
  {
    try (Reader in = new FileReader("dist/cfg/psicompact.properties"))
    {
      props.load(in);
    }
    catch (IOException ex)
    {
      throw new ECommException(ex.toString());
    }
    // Dienstgruppe DB auf dem 1. Betriebsrechner, sonst auf dem 2.
    SQLException fehler = null;
    // db.url.1 is tried before db.url.2, and the first success stores its number (1 or 2) for
    // getActivDBGroup and returns. A reachable first computer therefore always wins, and if both
    // fail only the last error's message is passed on.
    for (int br = 1; br <= 2; br++)
    {
      try
      {
        con = DriverManager.getConnection(props.getProperty("db.url." + br));
        dbGroup = br;
        return;
      }
      catch (SQLException ex)
      {
        fehler = ex;
      }
    }
    throw new ECommException(fehler.getMessage());
  }

  private PreparedStatement anweisung(String sql, Object... werte) throws SQLException
  {
    PreparedStatement st = con.prepareStatement(sql);
    for (int i = 0; i < werte.length; i++)
      st.setObject(i + 1, werte[i] instanceof Date ? new Timestamp(((Date) werte[i]).getTime()) : werte[i]);
    return st;
  }

  private void aendere(String sql, Object... werte) throws ECommException
  {
    try (PreparedStatement st = anweisung(sql, werte))
    {
      st.executeUpdate();
    }
    catch (SQLException ex)
    {
      throw new ECommException(ex.getMessage());
    }
  }

  /** Die Zeile des Objekts mit dem Wert in der Spalte schluessel, je Spalte ihr Wert. */
  private Map<String, String> objekt(String schluessel, String wert) throws ECommException
  {
    try (PreparedStatement st = anweisung("SELECT * FROM objekt WHERE " + schluessel + " = ?", wert))
    {
      ResultSet rs = st.executeQuery();
      // An unknown key gives a message naming the column and the value, e.g. "Objekt mit pkz 4711
      // unbekannt". Only the first matching row is read.
      if (!rs.next())
        throw new ECommException("Objekt mit " + schluessel + " " + wert + " unbekannt");
      Map<String, String> zeile = new LinkedHashMap<>();
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
        zeile.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
      return zeile;
    }
    catch (SQLException ex)
    {
      throw new ECommException(ex.getMessage());
    }
  }

  /** Archivwerte aus zeit, status, wert; die vierte Spalte ist ihr Schluessel. */
  private Map<String, ArchiveData> archiv(String sql, Object... werte) throws ECommException
  {
    try (PreparedStatement st = anweisung(sql, werte))
    {
      ResultSet rs = st.executeQuery();
      Map<String, ArchiveData> daten = new LinkedHashMap<>();
      while (rs.next())
        daten.put(rs.getString(4), new ArchiveData(rs.getTimestamp(1), rs.getInt(2), rs.getDouble(3)));
      return daten;
    }
    catch (SQLException ex)
    {
      throw new ECommException(ex.getMessage());
    }
  }

  public String PKZ2Kennzeichen(String pkz) throws ECommException
  {
    return objekt("pkz", pkz).get("KENNZEICHEN");
  }

  public ArchiveData[] getArchiveData(String knz, int typ, Date von, Date bis) throws ECommException
  {
    // The timestamp is selected again as the map key, so the values come out in time order. Rows
    // that share a timestamp collapse into the last one read. BETWEEN includes both von and bis.
    return archiv("SELECT zeit, status, wert, zeit FROM archiv WHERE kennzeichen = ? AND typ = ?"
                  + " AND zeit BETWEEN ? AND ? ORDER BY zeit", knz, typ, von, bis).values().toArray(new ArchiveData[0]);
  }

  public void setArchiveData(String knz, int typ, Date von, ArchiveData[] data) throws ECommException
  {
    // The deleted range runs from von to the last entry's timestamp, both included, so data must
    // not be empty.
    aendere("DELETE FROM archiv WHERE kennzeichen = ? AND typ = ? AND zeit BETWEEN ? AND ?",
            knz, typ, von, data[data.length - 1].getTimestamp());
    for (ArchiveData wert : data)
      aendere("INSERT INTO archiv VALUES (?, ?, ?, ?, ?)", knz, typ, wert.getTimestamp(), wert.getStatus(), wert.getValue());
  }

  public String getFlussgebiet(String knz) throws ECommException
  {
    return objekt("kennzeichen", knz).get("FLUSSGEBIET");
  }

  public String getGewaesser(String knz) throws ECommException
  {
    return objekt("kennzeichen", knz).get("GEWAESSER");
  }

  public void copyanddistributeFile(File file, String target) throws ECommException
  {
    try
    {
      Files.copy(file.toPath(), Path.of(target), StandardCopyOption.REPLACE_EXISTING);
      for (String ordner : props.getProperty("verteilung").split(","))
      {
        // target goes beneath each listed folder: dist/br2 with dist/cfg/FileV_test.txtCP gives
        // dist/br2/dist/cfg/FileV_test.txtCP. Missing parent folders are created. The first
        // failing copy ends the loop, and the folders after it are left unwritten.
        Path ziel = Path.of(ordner.trim(), target);
        Files.createDirectories(ziel.getParent());
        Files.copy(file.toPath(), ziel, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    catch (IOException ex)
    {
      throw new ECommException(ex.toString());
    }
  }

  public int getActivDBGroup() throws ECommException
  {
    try
    {
      // If the connection does not answer within 2 seconds, 0 is reported instead of the stored
      // group.
      return con.isValid(2) ? dbGroup : 0;
    }
    catch (SQLException ex)
    {
      throw new ECommException(ex.getMessage());
    }
  }

  public int getDataModelVersion() throws ECommException
  {
    try (PreparedStatement st = anweisung("SELECT MAX(version) FROM datenmodell"))
    {
      ResultSet rs = st.executeQuery();
      // MAX always yields one row. On an empty table its value is SQL NULL, which getInt returns
      // as 0.
      rs.next();
      return rs.getInt(1);
    }
    catch (SQLException ex)
    {
      throw new ECommException(ex.getMessage());
    }
  }

  public void setComment(String knz, String comment) throws ECommException
  {
    // The lookup comes first so that an unknown kennzeichen raises ECommException, since the
    // UPDATE alone would succeed with no row changed.
    objekt("kennzeichen", knz);
    aendere("UPDATE objekt SET kommentar = ? WHERE kennzeichen = ?", comment, knz);
  }

  public String getComment(String knz) throws ECommException
  {
    return objekt("kennzeichen", knz).get("KOMMENTAR");
  }

  public void quittiere(int typ, String knz, Date zeit, long lfdNr) throws ECommException
  {
    aendere("INSERT INTO quittung (typ, kennzeichen, zeit, lfdnr) VALUES (?, ?, ?, ?)", typ, knz, zeit, lfdNr);
  }

  public Map<String, ArchiveData> getLetzePegel(String gewaesser) throws ECommException
  {
    // For each object of the given water, the subquery picks the newest typ 1 time. The result
    // holds one latest value per kennzeichen, and objects with no typ 1 value are absent.
    return archiv("SELECT a.zeit, a.status, a.wert, a.kennzeichen FROM archiv a JOIN objekt o ON o.kennzeichen = a.kennzeichen"
                  + " WHERE o.gewaesser = ? AND a.typ = 1 AND a.zeit = (SELECT MAX(zeit) FROM archiv"
                  + " WHERE kennzeichen = a.kennzeichen AND typ = 1)", gewaesser);
  }

  public Map<String, String> getObjectMetaData(String knz) throws ECommException
  {
    return objekt("kennzeichen", knz);
  }
}
