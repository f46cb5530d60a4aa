/*
 * Holds seven strings for one listed entry: id, key, url, state, host, qid and ip, filled either
 * from an array by position or from explicit arguments.
 */
package com.dorviza.dfs.grapholas.Motor;

public class ListObject {

        public String id=null;
        public String  key=null;
        public String  url=null;
        public String state=null;
        public String host=null;
        public String qid=null;
        public String ip=null;

        public ListObject () {}

        /**
         * Position n fills the nth field in declaration order, 0 id through 6 ip. Null entries
         * leave the field null, entries past index 6 are ignored, a shorter array leaves later
         * fields null, and a non-String entry throws ClassCastException.
         */
        public ListObject (Object[] values) {
            for (int n=0;n<values.length;n++) {
                Object obj=values[n];
                switch (n) {
                    case 0:
                    {
                        if (obj!=null) id=(String) obj;
                        break;
                    }
                    case 1:
                    {
                        if (obj!=null) key=(String) obj;
                        break;
                    }
                    case 2:
                    {
                        if (obj!=null) url=(String) obj;
                        break;
                    }
                    case 3:
                    {
                        if (obj!=null) state=(String) obj;
                        break;
                    }
                    case 4:
                    {
                        if (obj!=null) host=(String) obj;
                        break;
                    }
                    case 5:
                    {
                        if (obj!=null) qid=(String) obj;
                        break;
                    }
                    case 6:
                    {
                        if (obj!=null) ip=(String) obj;
                        break;
                    }
                    default:break;
                }
            }
        }
        public ListObject (String id,String key,String url,String state,String host,String qid, String ip) {
            this.id=id;
            this.key=key;
            this.url=url;
            this.state=state;
            this.host=host;
            this.qid=qid;
            this.ip=ip;
        }

        @Override
        public String toString() {
            // ip is left out of this text.
            return "id=" + id + " key=" + key + " url=" + url + " state=" + state + " host=" + host + " qid=" + qid;
        }
    }
