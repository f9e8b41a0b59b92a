/*
 * Runs submitted tasks one at a time on a single named background thread, fed by an unbounded
 * blocking queue. Text passed to a(String) is stamped with the current time and wrapped in a task
 * that, on the worker, builds the hit store on first use and hands it the time and text. A task
 * that throws stops processing: the loop keeps taking tasks but runs none of them afterwards.
 */
package com.google.android.gms.d;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.LinkedBlockingQueue;

class x extends Thread implements w {
   private static x instance;
   private volatile y hitStore;
   private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
   private volatile boolean closed = false;
   private volatile boolean disabled = false;
   private final Context context;

   /**
    * Keeps the application context instead of the caller's, or null if null was passed; the thread
    * is started as the last step of construction.
    */
   private x(Context context) {
      super("GAThread");
      if(context != null) {
         this.context = context.getApplicationContext();
      } else {
         this.context = context;
      }

      this.start();
   }

   /**
    * Builds and starts the thread on the first call only; later calls return that same instance
    * and ignore their context.
    */
   static x a(Context context) {
      if(instance == null) {
         instance = new x(context);
      }

      return instance;
   }

   private String stackTraceText(Throwable throwable) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      PrintStream printStream = new PrintStream(bytes);
      throwable.printStackTrace(printStream);
      printStream.flush();
      return new String(bytes.toByteArray());
   }

   @Override
   public void a(Runnable runnable) {
      this.queue.add(runnable);
   }

   @Override
   public void a(String text) {
      this.a(text, System.currentTimeMillis());
   }

   /**
    * The timestamp is fixed when the task is queued, so time spent waiting in the queue does not
    * shift the recorded time.
    */
   void a(final String text, final long timestamp) {
      this.a(new Runnable() {
         @Override
         public void run() {
            // The hit store is created lazily on this worker thread by the first queued text.
            if(x.this.hitStore == null) {
               bx holder = bx.c();
               holder.a(x.this.context, x.this);
               x.this.hitStore = holder.d();
            }

            x.this.hitStore.a(timestamp, text);
         }
      });
   }

   @Override
   public void run() {
      while(true) {
         // disabled is checked only between tasks, so a thread blocked in take() exits only after
         // the next item arrives.
         if(this.disabled) {
            return;
         }

         try {
            try {
               Runnable runnable = this.queue.take();
               // After a failure closed stays true: the queue keeps draining but every task is
               // discarded.
               if(this.closed) {
                  continue;
               }

               runnable.run();
            } catch (InterruptedException interrupted) {
               aj.c(interrupted.toString());
            }
         } catch (Throwable throwable) {
            aj.a("Error on Google TagManager Thread: " + this.stackTraceText(throwable));
            aj.a("Google TagManager is shutting down.");
            this.closed = true;
         }
      }
   }
}
