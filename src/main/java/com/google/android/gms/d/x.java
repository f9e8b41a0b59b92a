package com.google.android.gms.d;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.LinkedBlockingQueue;

class x extends Thread implements w {
   private static x d;
   private volatile y e;
   private final LinkedBlockingQueue<Runnable> a = new LinkedBlockingQueue();
   private volatile boolean b = false;
   private volatile boolean c = false;
   private final Context f;

   /**
    * Keeps the application context, so a passed activity is not held by this long-lived thread. A
    * null context is stored as null.
    */
   private x(Context context) {
      super("GAThread");
      if(context != null) {
         this.f = context.getApplicationContext();
      } else {
         this.f = context;
      }

      this.start();
   }

   static x a(Context context) {
      // Only the first caller's context is used; later contexts are ignored.
      if(d == null) {
         d = new x(context);
      }

      return d;
   }

   private String a(Throwable throwable) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      PrintStream printStream = new PrintStream(bytes);
      throwable.printStackTrace(printStream);
      printStream.flush();
      return new String(bytes.toByteArray());
   }

   @Override
   public void a(Runnable runnable) {
      this.a.add(runnable);
   }

   @Override
   public void a(String text) {
      // The timestamp is taken on the caller's thread, not when the queued task runs.
      this.a(text, System.currentTimeMillis());
   }

   void a(final String text, final long timestamp) {
      this.a(new Runnable() {
         @Override
         public void run() {
            // e is created lazily on this worker thread by the first queued text.
            if(x.this.e == null) {
               bx instance = bx.c();
               instance.a(x.this.f, (w) x.this);
               x.this.e = instance.d();
            }

            x.this.e.a(timestamp, text);
         }
      });
   }

   @Override
   public void run() {
      while(true) {
         // c is checked only between tasks, so a thread blocked in take() exits only after the
         // next item arrives.
         if(this.c) {
            return;
         }

         try {
            try {
               Runnable runnable = this.a.take();
               // After a failure b stays true: the queue keeps draining but every task is
               // discarded.
               if(this.b) {
                  continue;
               }

               runnable.run();
            } catch (InterruptedException interrupted) {
               aj.c(interrupted.toString());
            }
         } catch (Throwable throwable) {
            aj.a("Error on Google TagManager Thread: " + this.a(throwable));
            aj.a("Google TagManager is shutting down.");
            this.b = true;
         }
      }
   }
}
