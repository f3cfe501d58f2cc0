package de.zaldevex.go.lhwz;

/**
 * Fehler bei der Kommunikation mit dem Leitsystem.
 */
public class ECommException extends Exception
{
  public ECommException(String message)
  {
    super(message);
  }
}
