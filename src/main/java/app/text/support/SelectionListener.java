package app.text.support;

public abstract class SelectionListener {
   /**
    * Receives the chosen index together with the value selected at it.
    */
   public abstract void onSelected(int index, String value);
}
