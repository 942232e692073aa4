/*
 * Wraps a comparable element with a global insertion stamp, so elements that compare equal still
 * get a strict order by arrival. The earlier-created wrapper sorts first.
 */
package ims.bean;

import java.util.concurrent.atomic.AtomicInteger;

public class FIFOEntry<E extends Comparable<? super E>> implements Comparable<FIFOEntry<E>> {
    static final AtomicInteger seq = new AtomicInteger();
    final long seqNum;

    public final E entry;

    public FIFOEntry(E entry) {
    	seqNum = seq.getAndIncrement();
        this.entry = entry;
    }
    
    public E getEntry()
    {
    	return entry;
    }

    public int compareTo(FIFOEntry<E> other) {
        int res = entry.compareTo(other.entry);
        // 优先级相同时按入队顺序排序
        if (res == 0 && other.entry != entry) {
            res = (seqNum < other.seqNum ? -1 : 1);           
        }
        return res;
    }

    // Note: this class has a natural ordering that is inconsistent with equals
    public boolean equals(Object object) {
        // Equality goes by the wrapped entries' equals, not by the stamp; a wrapper whose entry is
        // null equals nothing.
        if (object instanceof FIFOEntry){
        	if(entry == null){
        		return false;
        	}else if(((FIFOEntry) object).entry == null){
        		return false;
        	}
        	
            return ((FIFOEntry) object).entry.equals(entry);
        }
          

        return false;
    }

    public int hashCode() {
        return entry == null ? 31 : entry.hashCode() + 17 * 31 ;
    }
}
