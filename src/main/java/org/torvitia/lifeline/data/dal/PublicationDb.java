/*
 * Exposes four DAO accessors as abstract methods on a RoomDatabase subclass, leaving their bodies
 * to a concrete subclass such as one Room generates.
 */
package org.torvitia.lifeline.data.dal;

import app.cache2.EntryStore;
import app.cache2.JournalDao;
import app.cache2.RadioTapeDao;
import app.cache2.RatingDao;

import androidx.room.RoomDatabase;

public abstract class PublicationDb extends RoomDatabase {

      public abstract EntryStore getCollectionResumeDao();
      public abstract JournalDao getJournalDao();
      public abstract RadioTapeDao getRadioTapeDao();
      public abstract RatingDao getRatingDao();
}
