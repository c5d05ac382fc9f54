/*
 * A background loop that asks a Printer2 whether it is open. Each round sends the open-check
 * command, waits for a reply and reports the outcome through the printer's callback. It works on
 * Printer2's package fields directly: checkDone stops the loop, checkAttempts limits it to ten
 * rounds, and ready records the result. A reply on any of the first nine attempts means open;
 * reaching the tenth attempt reports closed.
 */
package cn.dalritro.terminal.printer;

import cn.dalritro.terminal.log.LogUtil;

import java.io.IOException;

class OpenChecker implements Runnable
{
    final Printer2 printer;

    OpenChecker(Printer2 printer)
    {
        this.printer = printer;
    }

    @Override
    public void run()
    {
    	int waited = 0;
    	 while(true)
    	 {
    		 if(printer.checkDone)
    			 break;
    		
    		 printer.checkAttempts++;
             try
             {
            	 printer.out.write(Printer2.CHECK_OPEN_CMD);
            	 int q;
            	 int available;
        		 for (q = 1; ; q++)
                 {
            		 available = printer.input.available();
                     // Allows about CHECK_TIMEOUT_MS/30 polls of 10 ms each, which is 100 polls,
                     // or roughly one second, with the 3000 default.
                     if (available > 0 || q > Printer2.CHECK_TIMEOUT_MS / 30)
                         break;
                     waited += 10;
                     try
                     {
                         Thread.sleep(10);
                     }
                     catch (InterruptedException e)
                     {
                     }
                 }
                 
        		 LogUtil.log("Printer checkOpen available" + available);
        		 
                 if(available > 0 && printer.checkAttempts< 10)
                 {  
                	 printer.readBuffer = null;
               		 // Reads everything available at this moment, which may be more than the count
               		 // checked above.
               		 printer.readBuffer = new byte[printer.input.available()];  
               		 printer.input.read(printer.readBuffer);
               		LogUtil.log("Printer checkOpen" + LogUtil.toHexString(printer.readBuffer));
               		printer.readBuffer = null;
                	 printer.checkDone = true;
                	 printer.callback.onResult(printer.ready = true); //打开
                 }
                 else if(printer.checkAttempts>=10)
                 {
                	 printer.checkDone = true;
                	 printer.callback.onResult(printer.ready = false);//关闭
                 }
                 
             }
	         catch (IOException e)
	         {
	        	 // A failed write or read still counts as an attempt, and the loop retries at
	        	 // once.
	        	 e.printStackTrace();
	        	 if(printer.checkAttempts>=10)
	        	 {
	        		 printer.checkDone = true;
	        		 printer.callback.onResult(printer.ready = false);//关闭
	        	 }
	         }
    	 }
    }

}
