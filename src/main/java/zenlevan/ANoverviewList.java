/*
 * Holds ANprodList entries in a raw ArrayList, casting each on read, and renders the non-empty
 * ones as HTML. toHtml sorts the list in place first, according to the sort field. The default
 * SORTBYCONTENT puts lists with content before empty ones, each group in server-name order.
 * SORTBYSERVER orders by server name alone, and any other value leaves the order unchanged.
 * initTestData fills the list with two sample daily periods, and listIsEmpty reports whether any
 * entry has content.
 */
package zenlevan;

import base.ANbase;
import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
* ArrayList<ANprodList>
**/
public class ANoverviewList extends ArrayList {
    public static final String sectionN = "ANoverviewList";

    /**
     * Returns its argument so a call can be used inline as a value.
     */
    protected String debug(String msg) {
	         ANlogger.debug("ANoverviewList: " + msg);
	         return msg;
	}
        /**
         * Static twin of debug for use where no instance exists.
         */
        protected static String debug_s(String msg) {
	         ANlogger.debug("ANoverviewList: " + msg);
	         return msg;
	}
	private String getMsgHtml(String lang, String section, String msgID) {
                return LanguageBundle.getMsgHtml(lang, section, msgID);
	  }


	/**
	 * Only SORTBYCONTENT and SORTBYSERVER pick a comparator; NOSORT or any other value makes
	 * sort() do nothing.
	 */
	public static final int NOSORT      = -1;
        public static final int SORTBYCONTENT = 0;
        public static final int SORTBYSERVER  = 1;
        /**
         * Package-private, so only classes in this package can change the mode; it starts as
         * SORTBYCONTENT.
         */
        int sort = SORTBYCONTENT;

        /**
         * Test-Daten
         **/
        public void initTestData() {
          // hr is 3600 and day 86400, in the units of ANbase.rightNowSecs(). The first period runs
          // from now to now+86400, and its entries start at from+7200 and later.
          int hr = 60*60;
          int day = hr*24;
          long from = ANbase.rightNowSecs();
          long to   = from + day;
          long now  = from + 2*hr;
          ANprodPeriod p1 = new ANprodPeriod(from, to, 0, "0:00 - 24:00", false, true);

          ANprodList l = new ANprodList(null,p1);
          l.add(new ANprodObject(null,"LR0714","LR0714","Mein Lieblingsrezept","07",1,now,76,76,76,1,-1));
          l.add(new ANprodObject(null,"PU0714","PU0714","TVpur"            ,"07",1,now+hr,4,4,4,0,-1));
          l.add(new ANprodObject(null,"TK2414","TK2414","TVklar"           ,"24",1,now+2*hr,72,48,4,0,-1));
          l.add(new ANprodObject(null,"WI0714","WI0714","Wohnidee"         ,"07",1,now+3*hr,4,4,4,1,-1));
          l.add(new ANprodObject(null,"WI0714","WI0714","Wohnidee"         ,"07",2,now+4*hr,60,46,12,0,-1));
          l.add(new ANprodObject(null,"WI0714","WI0714","Wohnidee"         ,"07",3,now+4*hr,60,52,28,0,-1));
          l.add(new ANprodObject(null,"LA2414","LA2414","Laura"            ,"24",1,now+7*hr,64,64,64,1,-1));
          add(l);

          // The second period starts exactly one day after the first and also lasts one day.
          from += day;
          to   = from + day;
          now  = from + 2*hr;
          ANprodPeriod p2 = new ANprodPeriod(from, to, 1, "0:00 - 24:00", false, true);
          ANprodList l2 = new ANprodList(null,p2);
          l2.add(new ANprodObject(null,"TI2414","TI2414","Tina"            ,"24",1,now,4,4,3,0,-1));
          l2.add(new ANprodObject(null,"FVV2414_SD","FVV2414_SD","Fernsehwoche","24",1,now,88,88,88,1,-1));
          l2.add(new ANprodObject(null,"FVV2414_HD","FVV2414_HD","Fernsehwoche","24",1,now+2*hr,88,65,65,0,-1));
          l2.add(new ANprodObject(null,"AZ1414","AZ1414","Autozeitung"        ,"14",2,now+3*hr,48,34,3,0,-1));
          l2.add(new ANprodObject(null,"AZ1414","AZ1414","Autozeitung"        ,"14",3,now+3*hr,48,42,6,0,-1));
          l2.add(new ANprodObject(null,"AZ1414","AZ1414","Autozeitung"        ,"14",4,now+3*hr,32,8,1,0,-1));
          l2.add(new ANprodObject(null,"ME0714","ME0714","Meins"              ,"07",2,now+5*hr,80,35,0,0,-1));
          add(l2);
        }

        /**
         * Also returns true for a list with no entries or with only null or empty entries.
         */
        public boolean listIsEmpty() {
          for (int i=0; i<size(); i++) {
            ANprodList pl = (ANprodList)get(i);
            if (pl != null && !pl.isEmpty()) {
              return false;
            }
          }
          return true;
        }

        /**
         * sortiert nach Servername
         **/
        final static Comparator cmpByServerAZ =  new Comparator() {
             // Null server names count as "", so they sort before every non-empty name.
             public int compare(Object o1, Object o2) {
               ANprodList l1 = (ANprodList)o1;
               ANprodList l2 = (ANprodList)o2;

               String n1 = l1.getServername();
               String n2 = l2.getServername();

               if (n1 == null) n1 = "";
               if (n2 == null) n2 = "";
               if (n1.equals(n2))
                 return 0;

               // Compares character by character and returns the difference of the first pair that
               // differs. With equal prefixes the shorter name comes first: "ab" against "abc"
               // returns 2-3 = -1. This gives the same order as String.compareTo.
               int len1 = n1.length();
               int len2 = n2.length();
               int n = Math.min(len1, len2);
               for (int i=0; i < n; i++) {
                   char c1 = n1.charAt(i);
                   char c2 = n2.charAt(i);
                   if (c1 != c2) {
                       return c1 - c2;
                   }
               }
               return len1 - len2;
             } // compare
        };


        /**
         * sortiert nach NICHT-Leer=0, leer=1
         **/
        final static Comparator cmpByContent = new Comparator() {
             // An empty list against a non-empty one returns 1, so empty lists go last. Two lists
             // with the same emptiness are ordered by server name.
             public int compare(Object o1, Object o2) {
               ANprodList l1 = (ANprodList)o1;
               ANprodList l2 = (ANprodList)o2;
               boolean empty1 = l1.isEmpty();
               boolean empty2 = l2.isEmpty();

               if (empty1 == empty2) // Nach Servername weitersortieren ...
                 return cmpByServerAZ.compare(o1, o2);
               if (empty1) // leer,  (empty1==true)
                 return 1; // ist groesser
               else
                 return -1;
             } // compare
        };


 	/**
 	 * Sorts this list in place; Collections.sort is stable, so equal entries keep their previous
 	 * order.
 	 */
 	public void sort() {
             Comparator cmp = null;
             debug("sort=" + sort);
             switch(sort) {
               case SORTBYCONTENT:
                 cmp = cmpByContent;
                 break;
               case SORTBYSERVER:
                 cmp = cmpByServerAZ;
                 break;
               default: /* do nothing */
             }
             if (cmp != null)
               Collections.sort(this,cmp);
        } // sort

        /**
         * Always re-sorts the list before rendering, so the output order follows the current sort
         * mode.
         */
        public String toHtml(String lang,boolean startPageMode) {
                StringBuffer buf = new StringBuffer();
                sort();

                for (int i=0; i<size(); i++) {
                  ANprodList pl = (ANprodList)get(i);
                  // Null and empty lists are skipped; each rendered list is preceded by a line
                  // break, and an all-empty overview yields "".
                  if (pl != null && !pl.isEmpty()) {
                    buf.append("<br>");
                    buf.append(pl.toHtml(lang,startPageMode));
                  }
                }
                return buf.toString();
        } // ANoverviewList.toHtml


}
