package base;

import java.io.Serializable;

/**
 * Rueckruf-Schnittstelle (z.B. nach einem automatischen Reconnect des SClient).
 * Serializable, weil die Halter in der HttpSession liegen.
 */
public interface ANcallback extends Serializable
{
	/**
	 * Fuehrt den Rueckruf mit der beim Registrieren uebergebenen Info aus;
	 * false meldet einen Fehlschlag.
	 */
	boolean cb(Object info);
}
