package com.syravex.csv.export.history;

import java.io.ByteArrayOutputStream;

import javax.baja.email.BBlobPart;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailPartList;
import javax.baja.email.BEmailService;
import javax.baja.sys.Action;
import javax.baja.sys.BBlob;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Sends the history export as an email attachment through the station's BEmailService. The subject
 * and attachment name are format patterns resolved against this component.
 */
public class BCsvHistoryExportEmail extends BCsvHistoryExportDeviceExt
{
   //--------------------------------------------------------------------------
   // Property
   //--------------------------------------------------------------------------

   /**
    * Slot for the <code>recipients</code> property.
    * @see #getRecipients
    * @see #setRecipients
    */
   
   public static final Property recipients = newProperty(0, BEmailAddressList.NULL, null);

   /**
    * Get the <code>recipients</code> property.
    * @see #recipients
    */
   public BEmailAddressList getRecipients() { return (BEmailAddressList)get(recipients); }
   
   /**
    * Set the <code>recipients</code> property.
    * @see #recipients
    */
   public void setRecipients(BEmailAddressList v) { set(recipients, v, null); }
   
   //--------------------------------------------------------------------------
   // Property
   //--------------------------------------------------------------------------

   /**
    * Slot for the <code>from</code> property.
    * @see #getFrom
    * @see #setFrom
    */
   
   public static final Property from = newProperty(0, BEmailAddress.make("anon@mail.example"), null);

   /**
    * Get the <code>from</code> property.
    * @see #from
    */
   public BEmailAddress getFrom() { return (BEmailAddress)get(from); }
   
   /**
    * Set the <code>from</code> property.
    * @see #from
    */
   public void setFrom(BEmailAddress v) { set(from, v, null); }
   
   //--------------------------------------------------------------------------
   // Property
   //--------------------------------------------------------------------------

   /**
    * Slot for the <code>subject</code> property.
    * @see #getSubject
    * @see #setSubject
    */
   
   public static final Property subject = newProperty(0, BFormat.make("%parent.displayName% %time()%"), null);

   /**
    * Get the <code>subject</code> property.
    * @see #subject
    */
   public BFormat getSubject() { return (BFormat)get(subject); }
   
   /**
    * Set the <code>subject</code> property.
    * @see #subject
    */
   public void setSubject(BFormat v) { set(subject, v, null); }
   
   //--------------------------------------------------------------------------
   // Property
   //--------------------------------------------------------------------------

   /**
    * Slot for the <code>subjectFacets</code> property.
    * @see #getSubjectFacets
    * @see #setSubjectFacets
    */
   
   public static final Property subjectFacets = newProperty(0, BFacets.make("timeFormat", "YYYY-MM-DD"), null);

   /**
    * Get the <code>subjectFacets</code> property.
    * @see #subjectFacets
    */
   public BFacets getSubjectFacets() { return (BFacets)get(subjectFacets); }
   
   /**
    * Set the <code>subjectFacets</code> property.
    * @see #subjectFacets
    */
   public void setSubjectFacets(BFacets v) { set(subjectFacets, v, null); }
   
   //--------------------------------------------------------------------------
   // Property
   //--------------------------------------------------------------------------

   /**
    * Slot for the <code>resolvedSubject</code> property.
    * @see #getResolvedSubject
    * @see #setResolvedSubject
    */
   
   public static final Property resolvedSubject = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

   /**
    * Get the <code>resolvedSubject</code> property.
    * @see #resolvedSubject
    */
   public String getResolvedSubject() { return getString(resolvedSubject); }
   
   /**
    * Set the <code>resolvedSubject</code> property.
    * @see #resolvedSubject
    */
   public void setResolvedSubject(String v) { setString(resolvedSubject, v, null); }
   
   //--------------------------------------------------------------------------
   // Property
   //--------------------------------------------------------------------------

   /**
    * Slot for the <code>attachment</code> property.
    * @see #getAttachment
    * @see #setAttachment
    */
   
   public static final Property attachment = newProperty(0, BFormat.make("histories.zip"), null);

   /**
    * Get the <code>attachment</code> property.
    * @see #attachment
    */
   public BFormat getAttachment() { return (BFormat)get(attachment); }
   
   /**
    * Set the <code>attachment</code> property.
    * @see #attachment
    */
   public void setAttachment(BFormat v) { set(attachment, v, null); }
   
   //--------------------------------------------------------------------------
   // Property
   //--------------------------------------------------------------------------

   /**
    * Slot for the <code>attachmentFacets</code> property.
    * @see #getAttachmentFacets
    * @see #setAttachmentFacets
    */
   
   public static final Property attachmentFacets = newProperty(0, BFacets.make("timeFormat", "YYYY/MM/DD HH:mm:ss"), null);

   /**
    * Get the <code>attachmentFacets</code> property.
    * @see #attachmentFacets
    */
   public BFacets getAttachmentFacets() { return (BFacets)get(attachmentFacets); }
   
   /**
    * Set the <code>attachmentFacets</code> property.
    * @see #attachmentFacets
    */
   public void setAttachmentFacets(BFacets v) { set(attachmentFacets, v, null); }
   
   //--------------------------------------------------------------------------
   // Property
   //--------------------------------------------------------------------------

   /**
    * Slot for the <code>resolvedAttachment</code> property.
    * @see #getResolvedAttachment
    * @see #setResolvedAttachment
    */
   
   public static final Property resolvedAttachment = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

   /**
    * Get the <code>resolvedAttachment</code> property.
    * @see #resolvedAttachment
    */
   public String getResolvedAttachment() { return getString(resolvedAttachment); }
   
   /**
    * Set the <code>resolvedAttachment</code> property.
    * @see #resolvedAttachment
    */
   public void setResolvedAttachment(String v) { setString(resolvedAttachment, v, null); }
   
   //--------------------------------------------------------------------------
   // Action
   //--------------------------------------------------------------------------

   /**
    * Slot for the <code>resolveAttachment</code> action.
    * @see #resolveAttachment()
    */
   
   public static final Action resolveAttachment = newAction(0, null);

   /**
    * Invoke the <code>resolveAttachment</code> action.
    * @see #resolveAttachment
    */
   public BString resolveAttachment() { return (BString)invoke(resolveAttachment, null, null); }

   //--------------------------------------------------------------------------
   // Action
   //--------------------------------------------------------------------------

   /**
    * Slot for the <code>resolveSubject</code> action.
    * @see #resolveSubject()
    */
   
   public static final Action resolveSubject = newAction(0, null);

   /**
    * Invoke the <code>resolveSubject</code> action.
    * @see #resolveSubject
    */
   public void resolveSubject() { invoke(resolveSubject, null, null); }

   //--------------------------------------------------------------------------
   // Type
   //--------------------------------------------------------------------------
   
   public static final Type TYPE = Sys.loadType(BCsvHistoryExportEmail.class);
     
   public Type getType() { return TYPE; }

   //--------------------------------------------------------------------------
   // Object Overrides
   //--------------------------------------------------------------------------

   public void changed(Property p, Context cx)
   {
      // Keeps resolvedSubject current while running; started() covers the initial value.
      if (isRunning() && (p == subject || p == subjectFacets)) resolveSubject();
      super.changed(p, cx);
   }
   
   //--------------------------------------------------------------------------
   // Methods
   //--------------------------------------------------------------------------

   public void doExport(Context cx)
   {
      try
      {
         BEmailService   service = (BEmailService)Sys.getService(BEmailService.TYPE);
         // Formatted against this component, so %parent.displayName% names the history export.
         // Subject facets set how %time()% is printed, for example "YYYY-MM-DD".
         String          subject = getSubject().format(this, getSubjectFacets());
         
         // Stored so that the subject of the last send is visible on the component.
         setResolvedSubject(subject);
         
         // The body is empty, and the data travels only as the attachment.
         BEmail email = new BEmail(getRecipients(), 
                                   subject, 
                                   "");
         
         email.setFrom(getFrom());
         email.setDate(Clock.time());
         
         BEmailPartList attachments = new BEmailPartList();
         // makeBlob returns null when the export is empty, and then nothing is attached; a failed
         // export throws to the catch below.
         BBlobPart blob = makeBlob();
         if (blob != null) attachments.add("export", blob);
         email.setAttachments(attachments);
         
         service.send(email);

         // Export failures are thrown by makeBlob, so they stop the send and never reach this line.
         getCsvDevice().pingOk();
      }

      catch (Exception e)
      {
         getLog().error(toPathString(), e);
         // Marks the device failed using the exception message, which can be null.
         getCsvDevice().pingFail(e.getMessage());
      }
   }

   public BString doResolveAttachment(Context cx)
   {
      // The default name histories.zip is fixed text and does not depend on whether the output is
      // zipped.
      String fileName = getAttachment().format(this, getAttachmentFacets());
      setResolvedAttachment(fileName);
      return BString.make(fileName);
   }

   public void doResolveSubject(Context cx)
   {
      setResolvedSubject(getSubject().format(this, getSubjectFacets()));
   }

   //--------------------------------------------------------------------------
   // Icon
   //--------------------------------------------------------------------------
    
   private static BIcon icon = BIcon.std("email.png");
   
   public BIcon getIcon() { return icon; }

   //--------------------------------------------------------------------------
   // Override
   //--------------------------------------------------------------------------

   public void started()
   throws Exception 
   { 
      // Fills resolvedSubject at start, since changed() ignores edits made while the component is
      // not running.
      resolveSubject();
      super.started(); 
   }
   
   //--------------------------------------------------------------------------
   // Implementation
   //--------------------------------------------------------------------------

   protected BBlobPart makeBlob()
   throws Exception
   {
      BBlobPart result = null;
      
      try
      {
         // The whole export is held in memory because the blob needs a byte array.
         ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();

         export(bufferOutputStream);

         byte[] bytes = bufferOutputStream.toByteArray();

         // No bytes means no attachment part, and the caller gets null.
         if (bytes.length == 0) return null;

         // Invokes the action, so resolvedAttachment also records the name used.
         result = new BBlobPart(resolveAttachment().toString(null), BBlob.make(bytes));
         
         try
         {
            // The mime type follows isZip(). A failure here is ignored so that the blob is still
            // returned.
            if (getHistoryExport().isZip()) result.setMimeType("application/zip");
            else result.setMimeType("text/csv");
         }

         catch (Throwable e) {}
      }

      catch (Exception e)
      {
         // Any failure before the blob is built is thrown, so the caller fails the ping.
         throw e;
      }

      return result;
   }
}
