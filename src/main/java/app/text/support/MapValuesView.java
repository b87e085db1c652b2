package app.text.support;

import app.collections.ValueIterator;
import app.collections.ValueMap;
import app.core2.EntryIteratorWrapper;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class MapValuesView extends AbstractCollection {
   public final AbstractMap map;
   // Selects which kind of map backs this view.
   public final int kind;

   /**
    * The kind must match the map's runtime type: 0 for BaseMapHolder, 1 for HashMapWrapper, and
    * any other value for ValueMap. A mismatch fails with ClassCastException on first use.
    */
   public MapValuesView(AbstractMap map, int kind) {
      this.kind = kind;
      this.map = map;
   }

   /**
    * Same as passing kind 1.
    */
   public MapValuesView(HashMapWrapper map) {
      this.kind = 1;
      this.map = map;
   }

   @Override
   public void clear() {
      switch(this.kind) {
      case 0:
         ((BaseMapHolder)this.map).clear();
         break;
      case 1:
         ((HashMapWrapper)this.map).clear();
         break;
      default:
         ((ValueMap)this.map).clear();
         break;
      }

   }

   @Override
   public boolean contains(Object value) {
      // Kind 0 has no direct lookup here, so AbstractCollection scans the iterator instead.
      switch(this.kind) {
      case 1:
         return ((HashMapWrapper)this.map).containsValue(value);
      case 2:
         return ((ValueMap)this.map).containsValue(value);
      default:
         return super.contains(value);
      }
   }

   @Override
   public boolean isEmpty() {
      // Other kinds fall back to AbstractCollection, which tests size() == 0.
      switch(this.kind) {
      case 1:
         return ((HashMapWrapper)this.map).isEmpty();
      default:
         return super.isEmpty();
      }
   }

   @Override
   public Iterator iterator() {
      Iterator iterator;
      switch(this.kind) {
      case 0:
         Map delegate = ((BaseMapHolder)this.map).getDelegate();
         // Without a delegate map, the holder's own entries are walked in mode 2.
         if (delegate != null) {
            iterator = delegate.values().iterator();
         } else {
            iterator = new MapIterator((BaseMapHolder)this.map, 2);
         }
         break;
      case 1:
         iterator = new EntryIteratorWrapper(((HashMapWrapper)this.map).entrySet().iterator());
         break;
      default:
         iterator = new ValueIterator((ValueMap)this.map, 1);
      }

      return iterator;
   }

   @Override
   public boolean remove(Object value) {
      boolean removed;
      switch(this.kind) {
      case 1:
         HashMapWrapper wrapper = (HashMapWrapper)this.map;

         try {
            // AbstractCollection removes through the iterator; the catch covers iterators that
            // refuse removal.
            removed = super.remove(value);
         } catch (UnsupportedOperationException e) {
            // Fall back to removing the first entry whose value matches.
            Iterator entries = wrapper.entrySet().iterator();
            Map.Entry entry;
            do {
               if (!entries.hasNext()) {
                  return false;
               }
               entry = (Map.Entry)entries.next();
            } while(!ObjectUtils.areEqual(value, entry.getValue()));

            // Only the first matching entry is removed, so a value stored under several keys loses
            // one mapping per call.
            wrapper.remove(entry.getKey());
            removed = true;
         }

         return removed;
      default:
         return super.remove(value);
      }
   }

   @Override
   public boolean removeAll(Collection collection) {
      boolean changed;
      switch(this.kind) {
      case 1:
         HashMapWrapper wrapper = (HashMapWrapper)this.map;

         try {
            changed = super.removeAll(collection);
         } catch (UnsupportedOperationException e) {
            // Fall back to removing the keys of all entries whose values are in the collection.
            HashSet keys = new HashSet();
            // Keys are gathered first and removed after the loop, so the entry set is not changed
            // while it is being iterated.
            Iterator entries = wrapper.entrySet().iterator();

            while(true) {
               if (!entries.hasNext()) {
                  changed = wrapper.view.keys().removeAll(keys);
                  break;
               }

               Map.Entry entry = (Map.Entry)entries.next();
               if (collection.contains(entry.getValue())) {
                  keys.add(entry.getKey());
               }
            }
         }

         return changed;
      default:
         return super.removeAll(collection);
      }
   }

   @Override
   public boolean retainAll(Collection collection) {
      boolean changed;
      switch(this.kind) {
      case 1:
         HashMapWrapper wrapper = (HashMapWrapper)this.map;

         try {
            changed = super.retainAll(collection);
         } catch (UnsupportedOperationException e) {
            // Fall back to retaining the keys of all entries whose values are in the collection.
            HashSet keys = new HashSet();
            Iterator entries = wrapper.entrySet().iterator();

            while(true) {
               if (!entries.hasNext()) {
                  // Every key whose value is not in the collection is dropped; a kept value stays
                  // under all of its keys.
                  changed = wrapper.view.keys().retainAll(keys);
                  break;
               }

               Map.Entry entry = (Map.Entry)entries.next();
               if (collection.contains(entry.getValue())) {
                  keys.add(entry.getKey());
               }
            }
         }

         return changed;
      default:
         return super.retainAll(collection);
      }
   }

   @Override
   public int size() {
      switch(this.kind) {
      case 0:
         return ((BaseMapHolder)this.map).size();
      case 1:
         // The size is read from the backing storage rather than by counting through the iterator.
         return ((HashMapWrapper)this.map).storage.size();
      default:
         return ((ValueMap)this.map).items.size();
      }
   }
}
