/*
 * Declares the client operations on the control system: reading and replacing the archive values
 * of a measuring point, given by its kennzeichen and a type, over a time range; looking up object
 * attributes and comments; acknowledging events; distributing files; and querying the active
 * database group and the data model version. Every operation reports failure as ECommException.
 */
package de.zaldevex.go.lhwz;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * Schnittstelle zum Leitsystem der Wasserstandsregelung.
 */
public interface PSICompact
{
  /**
   * Holds one archived value with its timestamp and status. The constructor sets all three fields
   * and only getters expose them, so an instance never changes.
   */
  public static class ArchiveData
  {
    private Date timestamp;
    private int status;
    private double value;

    public ArchiveData(Date timestamp, int status, double value)
    {
      this.timestamp = timestamp;
      this.status = status;
      this.value = value;
    }

    public Date getTimestamp()
    {
      return timestamp;
    }

    public int getStatus()
    {
      return status;
    }

    public double getValue()
    {
      return value;
    }
  }

  void init() throws ECommException;

  String PKZ2Kennzeichen(String pkz) throws ECommException;

  ArchiveData[] getArchiveData(String knz, int typ, Date von, Date bis) throws ECommException;

  void setArchiveData(String knz, int typ, Date von, ArchiveData[] data) throws ECommException;

  String getFlussgebiet(String knz) throws ECommException;

  String getGewaesser(String knz) throws ECommException;

  void copyanddistributeFile(File file, String target) throws ECommException;

  int getActivDBGroup() throws ECommException;

  int getDataModelVersion() throws ECommException;

  void setComment(String knz, String comment) throws ECommException;

  String getComment(String knz) throws ECommException;

  void quittiere(int typ, String knz, Date zeit, long lfdNr) throws ECommException;

  Map<String, ArchiveData> getLetzePegel(String gewaesser) throws ECommException;

  Map<String, String> getObjectMetaData(String knz) throws ECommException;
}
