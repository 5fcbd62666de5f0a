/*
 * Holds the descriptor for the chat messages and service, plus one descriptor and field accessor
 * table per message type; the message classes in this package use these for reflective field
 * access. The static initializer builds the FileDescriptor from the embedded serialized data, with
 * EmptyProto's descriptor as its one dependency. It then takes each message type by index and
 * pairs it with its field names. Everything is built once, when the class is first initialized.
 * All of these fields are final except descriptor itself.
 */
package edu.dallelin.cs522.chat.web.grpc;

public final class Chat {
  /**
   * Private constructor: the class carries only static members and is never instantiated.
   */
  private Chat() {}
  /**
   * No extensions are declared, so nothing is added to the registry.
   */
  public static void registerAllExtensions(
          com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Delegates to the lite overload, which accepts this registry because ExtensionRegistry extends
   * ExtensionRegistryLite.
   */
  public static void registerAllExtensions(
          com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
            (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Descriptor and accessor-table pairs, one per message type, assigned in the static block. They
   * are package-private so the message classes in this package can reach them.
   */
  static final com.google.protobuf.Descriptors.Descriptor
          internal_static_Location_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_Location_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
          internal_static_RegistrationRequest_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_RegistrationRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
          internal_static_SyncRequest_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_SyncRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
          internal_static_Chatroom_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_Chatroom_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
          internal_static_Message_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_Message_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
          internal_static_Peer_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_Peer_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
          internal_static_UploadItem_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_UploadItem_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
          internal_static_DownloadItem_descriptor;
  static final
  com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internal_static_DownloadItem_fieldAccessorTable;

  /**
   * Returns the descriptor built in the static block. The block itself calls this to look up
   * message types, so those lookups must come after descriptor is assigned.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
  getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
          descriptor;
  static {
    // Serialized descriptor data split into joined literals and passed unchanged to
    // internalBuildGeneratedFileFrom. It must stay consistent with the type indices and field-name
    // lists below.
    String[] descriptorData = {
            "\n\nchat.proto\032\033google/protobuf/empty.proto" +
                    "\"/\n\010Location\022\020\n\010latitude\030\001 \001(\001\022\021\n\tlongitu" +
                    "de\030\002 \001(\001\"D\n\023RegistrationRequest\022 \n\010locati" +
                    "on\030\001 \001(\0132\t.LocationH\000\210\001\001B\013\n\t_location\"M" +
                    "\n\013SyncRequest\022\017\n\007version\030\001 \001(\003\022 \n\010locatio" +
                    "n\030\002 \001(\0132\t.LocationH\000\210\001\001B\013\n\t_location\"\030\n\010" +
                    "Chatroom\022\014\n\004name\030\001 \001(\t\"\243\001\n\007Message\022\n\n\002id" +
                    "\030\001 \001(\003\022\020\n\010chatroom\030\002 \001(\t\022\023\n\013messageText\030\003" +
                    " \001(\t\022\016\n\006seqNum\030\004 \001(\003\022\r\n\005appID\030\005 \001(\t\022\021\n\tti" +
                    "mestamp\030\006 \001(\t\022\021\n\tlongitude\030\007 \001(\001\022\020\n\010lati" +
                    "tude\030\010 \001(\001\022\016\n\006sender\030\t \001(\t\"L\n\004Peer\022\014\n\004na" +
                    "me\030\002 \001(\t\022\021\n\ttimestamp\030\003 \001(\t\022\021\n\tlongitude\030" +
                    "\007 \001(\001\022\020\n\010latitude\030\010 \001(\001\"q\n\nUploadItem\022\037\n\007" +
                    "request\030\001 \001(\0132\014.SyncRequestH\000\022\035\n\010chatroo" +
                    "m\030\002 \001(\0132\t.ChatroomH\000\022\033\n\007message\030\003 \001(\0132\010.M" +
                    "essageH\000B\006\n\004item\"i\n\014DownloadItem\022\035\n\010chat" +
                    "room\030\001 \001(\0132\t.ChatroomH\000\022\025\n\004peer\030\002 \001(\0132\005." +
                    "PeerH\000\022\033\n\007message\030\003 \001(\0132\010.MessageH\000B\006\n\004it" +
                    "em2o\n\013ChatService\0228\n\010register\022\024.Registrati" +
                    "onRequest\032\026.google.protobuf.Empty\022&\n\004sync" +
                    "\022\013.UploadItem\032\r.DownloadItem(\0010\001B#\n\037edu.s" +
                    "tevens.cs522.chat.web.grpcP\001b\006proto3"
    };
    // Builds the file descriptor once; EmptyProto's descriptor is passed as the one dependency the
    // data is built against.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(descriptorData,
                    new com.google.protobuf.Descriptors.FileDescriptor[] {
                            com.google.protobuf.EmptyProto.getDescriptor(),
                    });
    // Message types are taken by position, index 0 for Location through 7 for DownloadItem.
    // Changing the order of the types in the data would pair each table with the wrong descriptor.
    internal_static_Location_descriptor =
            getDescriptor().getMessageTypes().get(0);
    // Field names are camel case with a capital first letter, matching accessor methods such as
    // getLatitude, which the table uses to find those methods.
    internal_static_Location_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_Location_descriptor,
            new String[] { "Latitude", "Longitude", });
    internal_static_RegistrationRequest_descriptor =
            getDescriptor().getMessageTypes().get(1);
    internal_static_RegistrationRequest_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_RegistrationRequest_descriptor,
            new String[] { "Location", });
    internal_static_SyncRequest_descriptor =
            getDescriptor().getMessageTypes().get(2);
    // Location is listed here too, and ChatService reads it through hasLocation and getLocation on
    // a SyncRequest.
    internal_static_SyncRequest_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_SyncRequest_descriptor,
            new String[] { "Version", "Location", });
    internal_static_Chatroom_descriptor =
            getDescriptor().getMessageTypes().get(3);
    internal_static_Chatroom_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_Chatroom_descriptor,
            new String[] { "Name", });
    internal_static_Message_descriptor =
            getDescriptor().getMessageTypes().get(4);
    // The nine names match the fields copied one by one in ChatService's Message intern and extern
    // methods.
    internal_static_Message_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_Message_descriptor,
            new String[] { "Id", "Chatroom", "MessageText", "SeqNum", "AppID", "Timestamp", "Longitude", "Latitude", "Sender", });
    internal_static_Peer_descriptor =
            getDescriptor().getMessageTypes().get(5);
    internal_static_Peer_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_Peer_descriptor,
            new String[] { "Name", "Timestamp", "Longitude", "Latitude", });
    internal_static_UploadItem_descriptor =
            getDescriptor().getMessageTypes().get(6);
    // The trailing Item is the oneof name, listed after the fields it covers: Request, Chatroom
    // and Message. ChatService checks these with hasRequest, hasChatroom and hasMessage.
    internal_static_UploadItem_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_UploadItem_descriptor,
            new String[] { "Request", "Chatroom", "Message", "Item", });
    internal_static_DownloadItem_descriptor =
            getDescriptor().getMessageTypes().get(7);
    // Same layout on the download side: Chatroom, Peer and Message, then the Item oneof that holds
    // them.
    internal_static_DownloadItem_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
            internal_static_DownloadItem_descriptor,
            new String[] { "Chatroom", "Peer", "Message", "Item", });
    // The result is discarded; the call only makes sure the dependency's class is initialized.
    com.google.protobuf.EmptyProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
