/*
 * Holds an int percentage exactly as passed to the constructor, with no range check.
 */
package qnext.external.services.jukebox.client.data;

/**
 Persent
 */
public class Percent {
        
        private int     percent;

        public Percent(int percent)
        {
                this.percent = percent;
        }
        
        /** Возвращает процент [0..100]  */
        public int getPercent()
        {
                return percent;
        }

}
