/*
 * Carries exactly one of three payloads (a Chatroom, a Peer or a Message), or none, in one shared
 * slot item_, with itemCase_ naming which payload is there. Built messages cannot change: they are
 * read through has/get accessors, encoded by writeTo and getSerializedSize, and compared and
 * hashed by case first and payload second. The nested Builder collects the value, either as a
 * plain object in item_ or through a per-case sub-builder created on demand, and buildPartial
 * copies whichever one is live into a new message. Every parseFrom variant goes through PARSER,
 * which fills a fresh Builder through mergeFrom(CodedInputStream) and returns its buildPartial
 * result.
 */
package edu.dallelin.cs522.chat.web.grpc;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code DownloadItem}
 */
public final class DownloadItem extends
        GeneratedMessageV3 implements

        // @@protoc_insertion_point(message_implements:DownloadItem)

        DownloadItemOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use DownloadItem.newBuilder() to construct.
    private DownloadItem(GeneratedMessageV3.Builder<?> builder) {
        // Only base-class state comes from the builder here; itemCase_ and item_ are filled in
        // afterwards by Builder.buildPartialOneofs.
        super(builder);
    }
    /**
     * Leaves itemCase_ at 0 and item_ null, so instances made here (DEFAULT_INSTANCE, newInstance)
     * report ITEM_NOT_SET.
     */
    private DownloadItem() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a new empty message in the same state as DEFAULT_INSTANCE: no case set and no
        // payload.
        return new DownloadItem();
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor is held in Chat and shared by the message and its Builder, so both
        // describe the same schema.
        return Chat.internal_static_DownloadItem_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the reflective field accessors for both the
        // message and Builder classes, so reflection-based calls such as setField can find the
        // oneof members.
        return Chat.internal_static_DownloadItem_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        DownloadItem.class, DownloadItem.Builder.class);
    }

    /**
     * Case code for the oneof: 0 means nothing set, and 1, 2 and 3 equal the field numbers of
     * chatroom, peer and message. item_ is cast by every getter according to this value, so the
     * two fields must always change together.
     */
    private int itemCase_ = 0;
    private Object item_;
    /**
     * Each constant's number equals the field number it stands for, so a stored itemCase_ maps
     * straight to a constant.
     */
    public enum ItemCase
            implements Internal.EnumLite,
            AbstractMessageLite.InternalOneOfEnum {
        CHATROOM(1),
        PEER(2),
        MESSAGE(3),
        ITEM_NOT_SET(0);
        private final int value;
        private ItemCase(int value) {
            this.value = value;
        }
        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ItemCase valueOf(int value) {
            // Same lookup as forNumber, so an unknown number also yields null here.
            return forNumber(value);
        }

        /**
         * Unknown numbers map to null, e.g. forNumber(4) returns null; getItemCase never sees that
         * case because itemCase_ is only ever assigned 0 to 3.
         */
        public static ItemCase forNumber(int value) {
            switch (value) {
                case 1: return CHATROOM;
                case 2: return PEER;
                case 3: return MESSAGE;
                case 0: return ITEM_NOT_SET;
                default: return null;
            }
        }
        /**
         * Gives back the field number, e.g. PEER.getNumber() is 2 and ITEM_NOT_SET.getNumber() is
         * 0.
         */
        public int getNumber() {
            return this.value;
        }
    }

    public ItemCase
    getItemCase() {
        // Never null, since this class only stores 0, 1, 2 or 3 in itemCase_.
        return ItemCase.forNumber(
                itemCase_);
    }

    public static final int CHATROOM_FIELD_NUMBER = 1;
    /**
     * <code>.Chatroom chatroom = 1;</code>
     *
     * @return Whether the chatroom field is set.
     */
    @Override
    public boolean hasChatroom() {
        // Presence comes from the case code alone, so a chatroom holding an empty Chatroom still
        // reports true.
        return itemCase_ == 1;
    }

    /**
     * <code>.Chatroom chatroom = 1;</code>
     *
     * @return The chatroom.
     */
    @Override
    public Chatroom getChatroom() {
        // Never returns null: with another case active, e.g. itemCase_ 2, the caller gets
        // Chatroom.getDefaultInstance() instead.
        if (itemCase_ == 1) {
            return (Chatroom) item_;
        }
        return Chatroom.getDefaultInstance();
    }

    /**
     * <code>.Chatroom chatroom = 1;</code>
     */
    @Override
    public ChatroomOrBuilder getChatroomOrBuilder() {
        // A built message has no sub-builder, so this returns the same object getChatroom would.
        if (itemCase_ == 1) {
            return (Chatroom) item_;
        }
        return Chatroom.getDefaultInstance();
    }

    public static final int PEER_FIELD_NUMBER = 2;
    /**
     * <code>.Peer peer = 2;</code>
     *
     * @return Whether the peer field is set.
     */
    @Override
    public boolean hasPeer() {
        // True only when the peer case is active; setting chatroom or message turns this false.
        return itemCase_ == 2;
    }

    /**
     * <code>.Peer peer = 2;</code>
     *
     * @return The peer.
     */
    @Override
    public Peer getPeer() {
        // Falls back to Peer.getDefaultInstance() when item_ holds another case or nothing, so
        // callers need no null check.
        if (itemCase_ == 2) {
            return (Peer) item_;
        }
        return Peer.getDefaultInstance();
    }

    /**
     * <code>.Peer peer = 2;</code>
     */
    @Override
    public PeerOrBuilder getPeerOrBuilder() {
        if (itemCase_ == 2) {
            return (Peer) item_;
        }
        return Peer.getDefaultInstance();
    }

    public static final int MESSAGE_FIELD_NUMBER = 3;
    /**
     * <code>.Message message = 3;</code>
     *
     * @return Whether the message field is set.
     */
    @Override
    public boolean hasMessage() {
        // True only while the oneof holds the message case, itemCase_ 3.
        return itemCase_ == 3;
    }

    /**
     * <code>.Message message = 3;</code>
     *
     * @return The message.
     */
    @Override
    public Message getMessage() {
        // Same fallback rule as the other cases: with itemCase_ 1 this returns
        // Message.getDefaultInstance(), not the stored Chatroom.
        if (itemCase_ == 3) {
            return (Message) item_;
        }
        return Message.getDefaultInstance();
    }

    /**
     * <code>.Message message = 3;</code>
     */
    @Override
    public MessageOrBuilder getMessageOrBuilder() {
        if (itemCase_ == 3) {
            return (Message) item_;
        }
        return Message.getDefaultInstance();
    }

    /**
     * Cached answer for isInitialized: -1 not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // There are no required fields to check, so the first call stores 1 and every call answers
        // true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Only one branch can match, since itemCase_ holds a single value; each writes the field
        // tag, a length prefix and the nested message, and an unset oneof writes nothing but
        // unknown fields.
        if (itemCase_ == 1) {
            output.writeMessage(1, (Chatroom) item_);
        }
        if (itemCase_ == 2) {
            output.writeMessage(2, (Peer) item_);
        }
        if (itemCase_ == 3) {
            output.writeMessage(3, (Message) item_);
        }
        // Unknown fields kept from parsing are written back, so fields this schema doesn't know
        // survive a parse and re-encode.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1 in the base class; the result is cached because a built
        // message cannot change.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (itemCase_ == 1) {
            // computeMessageSize counts the tag, the length prefix and the body, e.g. a 5-byte
            // Chatroom in field 1 costs 1 tag byte + 1 length byte + 5 = 7 bytes.
            size += CodedOutputStream
                    .computeMessageSize(1, (Chatroom) item_);
        }
        if (itemCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (Peer) item_);
        }
        if (itemCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (Message) item_);
        }
        // Unknown fields add to the size so that the total matches what writeTo emits.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DownloadItem)) {
            // Objects of other types are handed to the base comparison rather than answered false
            // here.
            return super.equals(obj);
        }
        DownloadItem other = (DownloadItem) obj;

        // The case is compared first, so a message holding an empty Peer never equals one holding
        // an empty Chatroom.
        if (!getItemCase().equals(other.getItemCase())) return false;
        switch (itemCase_) {
            case 1:
                if (!getChatroom()
                        .equals(other.getChatroom())) return false;
                break;
            case 2:
                if (!getPeer()
                        .equals(other.getPeer())) return false;
                break;
            case 3:
                if (!getMessage()
                        .equals(other.getMessage())) return false;
                break;
            // No case is set, so there is no payload to compare and only unknown fields decide.
            case 0:
            default:
        }
        // Two messages with equal payloads but different unknown fields are not equal.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero marks an uncomputed hash, so a hash that happens to come out as 0 is recomputed on
        // every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // The hash mixes the descriptor, the active field number, the payload hash and the unknown
        // fields, the same parts equals compares, so equal messages get equal hashes.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        switch (itemCase_) {
            case 1:
                hash = (37 * hash) + CHATROOM_FIELD_NUMBER;
                hash = (53 * hash) + getChatroom().hashCode();
                break;
            case 2:
                hash = (37 * hash) + PEER_FIELD_NUMBER;
                hash = (53 * hash) + getPeer().hashCode();
                break;
            case 3:
                hash = (37 * hash) + MESSAGE_FIELD_NUMBER;
                hash = (53 * hash) + getMessage().hashCode();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static DownloadItem parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each byte-based parseFrom delegates to PARSER, which throws
        // InvalidProtocolBufferException on malformed input.
        return PARSER.parseFrom(data);
    }

    public static DownloadItem parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DownloadItem parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DownloadItem parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DownloadItem parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DownloadItem parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DownloadItem parseFrom(InputStream input)
            throws IOException {
        // Stream variants use parseWithIOException, so a read failure on the stream surfaces as an
        // IOException rather than a protocol exception.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DownloadItem parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static DownloadItem parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes, which lets several
        // DownloadItems sit back to back in one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static DownloadItem parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DownloadItem parseFrom(
            CodedInputStream input)
            throws IOException {
        // A CodedInputStream source goes through the same PARSER path as the InputStream
        // overloads.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DownloadItem parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // The default instance has nothing set, so this yields an empty builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(DownloadItem prototype) {
        // Starts empty, then copies the prototype's case, payload and unknown fields in through
        // mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Copying the default instance would add nothing, so a plain new Builder is returned in
        // that case.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent reports its changes to that parent builder, which is how nested
        // builders keep an enclosing message in step.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code DownloadItem}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:DownloadItem)
            DownloadItemOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Same descriptor as the message, so reflection on the builder and on built messages
            // agrees.
            return Chat.internal_static_DownloadItem_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Chat.internal_static_DownloadItem_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DownloadItem.class, DownloadItem.Builder.class);
        }

        // Construct using DownloadItem.newBuilder()
        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            super(parent);

        }
        @Override
        public Builder clear() {
            // Sub-builders that already exist are emptied but kept, so a later getChatroomBuilder,
            // getPeerBuilder or getMessageBuilder call reuses them; then the oneof is reset to no
            // case.
            super.clear();
            bitField0_ = 0;
            if (chatroomBuilder_ != null) {
                chatroomBuilder_.clear();
            }
            if (peerBuilder_ != null) {
                peerBuilder_.clear();
            }
            if (messageBuilder_ != null) {
                messageBuilder_.clear();
            }
            itemCase_ = 0;
            item_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return Chat.internal_static_DownloadItem_descriptor;
        }

        @Override
        public DownloadItem getDefaultInstanceForType() {
            return DownloadItem.getDefaultInstance();
        }

        @Override
        public DownloadItem build() {
            // isInitialized has no required fields to check, so for this type build never throws
            // and returns the same result as buildPartial.
            DownloadItem result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public DownloadItem buildPartial() {
            // No validation happens here; the oneof is copied by buildPartialOneofs, and onBuilt
            // tells the base builder a message has been produced.
            DownloadItem result = new DownloadItem(this);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            buildPartialOneofs(result);
            onBuilt();
            return result;
        }

        private void buildPartial0(DownloadItem result) {
            int from_bitField0_ = bitField0_;
        }

        private void buildPartialOneofs(DownloadItem result) {
            // The case and raw item_ are copied first; if the active case has a sub-builder, its
            // built message then replaces item_. Example: after getPeerBuilder() the builder has
            // itemCase_ 2, item_ null and a peerBuilder_, so the result gets peerBuilder_.build().
            result.itemCase_ = itemCase_;
            result.item_ = this.item_;
            if (itemCase_ == 1 &&
                    chatroomBuilder_ != null) {
                result.item_ = chatroomBuilder_.build();
            }
            if (itemCase_ == 2 &&
                    peerBuilder_ != null) {
                result.item_ = peerBuilder_.build();
            }
            if (itemCase_ == 3 &&
                    messageBuilder_ != null) {
                result.item_ = messageBuilder_.build();
            }
        }

        @Override
        public Builder clone() {
            return super.clone();
        }
        /**
         * These reflective overrides only narrow the return type to Builder; the work happens in
         * the base class.
         */
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(com.google.protobuf.Message other) {
            // A DownloadItem takes the typed path below; any other message type is merged field by
            // field through reflection in the base class.
            if (other instanceof DownloadItem) {
                return mergeFrom((DownloadItem)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(DownloadItem other) {
            // The default instance carries nothing, so merging it is skipped.
            if (other == DownloadItem.getDefaultInstance()) return this;
            // Merging follows the other message's case: with the same case the payloads merge, and
            // with a different case the other payload replaces the current one. Example: this
            // builder holds a Peer and other holds a Chatroom, so mergeChatroom sets item_ to that
            // Chatroom and the Peer is dropped.
            switch (other.getItemCase()) {
                case CHATROOM: {
                    mergeChatroom(other.getChatroom());
                    break;
                }
                case PEER: {
                    mergePeer(other.getPeer());
                    break;
                }
                case MESSAGE: {
                    mergeMessage(other.getMessage());
                    break;
                }
                case ITEM_NOT_SET: {
                    break;
                }
            }
            // Unknown fields are merged as well, so they carry over into the combined message.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields exist, so the builder is always complete.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is refused before any input is read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of the input. Each tag is the field number
                    // shifted left by 3 plus the wire type, so with wire type 2 (length-delimited)
                    // field 1 gives 10, field 2 gives 18 and field 3 gives 26.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            // Reading goes straight into the chatroom sub-builder, which
                            // getChatroomFieldBuilder creates on demand and selects as the active
                            // case.
                            input.readMessage(
                                    getChatroomFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            itemCase_ = 1;
                            break;
                        } // case 10
                        case 18: {
                            // Reads into the peer sub-builder and makes peer the active case; a
                            // chatroom read earlier in the same input is no longer reported.
                            input.readMessage(
                                    getPeerFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            itemCase_ = 2;
                            break;
                        } // case 18
                        case 26: {
                            // Reads into the message sub-builder; when the input holds several
                            // oneof fields, the last one read decides the case.
                            input.readMessage(
                                    getMessageFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            itemCase_ = 3;
                            break;
                        } // case 26
                        default: {
                            // Unrecognised tags are stored in the unknown-field set; a false
                            // return means an end-group tag was read, which also stops the loop.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // If the protocol exception wraps an IOException, the underlying IOException is
                // rethrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs whether or not parsing failed, so a parent builder learns of partly read
                // data too.
                onChanged();
            } // finally
            return this;
        }
        /**
         * Same case encoding as the message. item_ holds a value given to setX or mergeX; once
         * getXFieldBuilder has run for a case, that case's sub-builder holds its value and
         * buildPartialOneofs prefers it over item_.
         */
        private int itemCase_ = 0;
        private Object item_;
        public ItemCase
        getItemCase() {
            // Reflects the builder's own case, which setters, mergers, getXBuilder calls and
            // parsing all change.
            return ItemCase.forNumber(
                    itemCase_);
        }

        public Builder clearItem() {
            // Only the case code and item_ are reset here; existing sub-builders are left as they
            // are, and the getters ignore them because they check the case first.
            itemCase_ = 0;
            item_ = null;
            onChanged();
            return this;
        }

        private int bitField0_;

        /**
         * Stays null until getChatroomBuilder or parsing asks for a mutable chatroom; until then
         * the value lives in item_.
         */
        private SingleFieldBuilderV3<
                Chatroom, Chatroom.Builder, ChatroomOrBuilder> chatroomBuilder_;
        /**
         * <code>.Chatroom chatroom = 1;</code>
         *
         * @return Whether the chatroom field is set.
         */
        @Override
        public boolean hasChatroom() {
            return itemCase_ == 1;
        }

        /**
         * <code>.Chatroom chatroom = 1;</code>
         *
         * @return The chatroom.
         */
        @Override
        public Chatroom getChatroom() {
            // The value comes from one of two places: item_ while no sub-builder exists, the
            // sub-builder afterwards; either way a different active case yields the default
            // instance.
            if (chatroomBuilder_ == null) {
                if (itemCase_ == 1) {
                    return (Chatroom) item_;
                }
                return Chatroom.getDefaultInstance();
            } else {
                if (itemCase_ == 1) {
                    return chatroomBuilder_.getMessage();
                }
                return Chatroom.getDefaultInstance();
            }
        }

        /**
         * <code>.Chatroom chatroom = 1;</code>
         */
        public Builder setChatroom(Chatroom value) {
            // Without a sub-builder, a null value throws NullPointerException; with one, the value
            // goes into the sub-builder and item_ is left alone.
            if (chatroomBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                item_ = value;
                onChanged();
            } else {
                chatroomBuilder_.setMessage(value);
            }
            itemCase_ = 1;
            return this;
        }

        /**
         * <code>.Chatroom chatroom = 1;</code>
         */
        public Builder setChatroom(
                Chatroom.Builder builderForValue) {
            // The passed builder is built at once, so later edits to it do not reach this
            // DownloadItem.
            if (chatroomBuilder_ == null) {
                item_ = builderForValue.build();
                onChanged();
            } else {
                chatroomBuilder_.setMessage(builderForValue.build());
            }
            itemCase_ = 1;
            return this;
        }

        /**
         * <code>.Chatroom chatroom = 1;</code>
         */
        public Builder mergeChatroom(Chatroom value) {
            if (chatroomBuilder_ == null) {
                // A non-default chatroom already in place is merged field by field with value into
                // a new Chatroom; an empty one or another case is simply replaced. The identity
                // check against the default instance avoids building a copy that would equal value
                // anyway.
                if (itemCase_ == 1 &&
                        item_ != Chatroom.getDefaultInstance()) {
                    item_ = Chatroom.newBuilder((Chatroom) item_)
                            .mergeFrom(value).buildPartial();
                } else {
                    item_ = value;
                }
                onChanged();
            } else {
                // With a sub-builder, merging only happens when chatroom is already the case;
                // otherwise setMessage replaces the sub-builder's old contents so that stale data
                // cannot leak in.
                if (itemCase_ == 1) {
                    chatroomBuilder_.mergeFrom(value);
                } else {
                    chatroomBuilder_.setMessage(value);
                }
            }
            itemCase_ = 1;
            return this;
        }

        /**
         * <code>.Chatroom chatroom = 1;</code>
         */
        public Builder clearChatroom() {
            // Does nothing unless chatroom is the active case, so clearing it never disturbs a set
            // Peer or Message; an existing sub-builder is emptied in either case.
            if (chatroomBuilder_ == null) {
                if (itemCase_ == 1) {
                    itemCase_ = 0;
                    item_ = null;
                    onChanged();
                }
            } else {
                if (itemCase_ == 1) {
                    itemCase_ = 0;
                    item_ = null;
                }
                chatroomBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.Chatroom chatroom = 1;</code>
         */
        public Chatroom.Builder getChatroomBuilder() {
            // Calling this alone selects chatroom as the case, even when nothing is then set on
            // the returned builder; edits made through it show up in the next build.
            return getChatroomFieldBuilder().getBuilder();
        }

        /**
         * <code>.Chatroom chatroom = 1;</code>
         */
        @Override
        public ChatroomOrBuilder getChatroomOrBuilder() {
            // With a sub-builder the caller gets a live view of it, which reflects later edits,
            // rather than a built copy.
            if ((itemCase_ == 1) && (chatroomBuilder_ != null)) {
                return chatroomBuilder_.getMessageOrBuilder();
            } else {
                if (itemCase_ == 1) {
                    return (Chatroom) item_;
                }
                return Chatroom.getDefaultInstance();
            }
        }

        /**
         * <code>.Chatroom chatroom = 1;</code>
         */
        private SingleFieldBuilderV3<
                Chatroom, Chatroom.Builder, ChatroomOrBuilder>
        getChatroomFieldBuilder() {
            if (chatroomBuilder_ == null) {
                // When another case is active, its value is dropped and the new sub-builder starts
                // from an empty Chatroom; otherwise the current chatroom seeds it.
                if (!(itemCase_ == 1)) {
                    item_ = Chatroom.getDefaultInstance();
                }
                chatroomBuilder_ = new SingleFieldBuilderV3<
                        Chatroom, Chatroom.Builder, ChatroomOrBuilder>(
                        (Chatroom) item_,
                        getParentForChildren(),
                        isClean());
                // The sub-builder now owns the value, so item_ is cleared to avoid two copies
                // going out of step.
                item_ = null;
            }
            // Every call selects chatroom and signals a change, even when the sub-builder already
            // existed.
            itemCase_ = 1;
            onChanged();
            return chatroomBuilder_;
        }

        /**
         * Stays null until getPeerBuilder or parsing field 2 needs it; until then a peer lives in
         * item_.
         */
        private SingleFieldBuilderV3<
                Peer, Peer.Builder, PeerOrBuilder> peerBuilder_;
        /**
         * <code>.Peer peer = 2;</code>
         *
         * @return Whether the peer field is set.
         */
        @Override
        public boolean hasPeer() {
            return itemCase_ == 2;
        }

        /**
         * <code>.Peer peer = 2;</code>
         *
         * @return The peer.
         */
        @Override
        public Peer getPeer() {
            // Same two-source lookup as getChatroom, applied to case 2.
            if (peerBuilder_ == null) {
                if (itemCase_ == 2) {
                    return (Peer) item_;
                }
                return Peer.getDefaultInstance();
            } else {
                if (itemCase_ == 2) {
                    return peerBuilder_.getMessage();
                }
                return Peer.getDefaultInstance();
            }
        }

        /**
         * <code>.Peer peer = 2;</code>
         */
        public Builder setPeer(Peer value) {
            // Without a sub-builder a null Peer throws NullPointerException; with one, the value
            // goes into peerBuilder_.
            if (peerBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                item_ = value;
                onChanged();
            } else {
                peerBuilder_.setMessage(value);
            }
            itemCase_ = 2;
            return this;
        }

        /**
         * <code>.Peer peer = 2;</code>
         */
        public Builder setPeer(
                Peer.Builder builderForValue) {
            // Snapshots the given builder with build(), so later edits to it are not seen here.
            if (peerBuilder_ == null) {
                item_ = builderForValue.build();
                onChanged();
            } else {
                peerBuilder_.setMessage(builderForValue.build());
            }
            itemCase_ = 2;
            return this;
        }

        /**
         * <code>.Peer peer = 2;</code>
         */
        public Builder mergePeer(Peer value) {
            if (peerBuilder_ == null) {
                // Merges into an existing non-default Peer; otherwise, e.g. when a Message was
                // active, value simply becomes the payload and the case becomes 2.
                if (itemCase_ == 2 &&
                        item_ != Peer.getDefaultInstance()) {
                    item_ = Peer.newBuilder((Peer) item_)
                            .mergeFrom(value).buildPartial();
                } else {
                    item_ = value;
                }
                onChanged();
            } else {
                // Merges only when peer is already active; otherwise the sub-builder is
                // overwritten so leftover peer data is not combined with value.
                if (itemCase_ == 2) {
                    peerBuilder_.mergeFrom(value);
                } else {
                    peerBuilder_.setMessage(value);
                }
            }
            itemCase_ = 2;
            return this;
        }

        /**
         * <code>.Peer peer = 2;</code>
         */
        public Builder clearPeer() {
            // Has an effect only when the peer case is active, apart from always emptying an
            // existing peerBuilder_.
            if (peerBuilder_ == null) {
                if (itemCase_ == 2) {
                    itemCase_ = 0;
                    item_ = null;
                    onChanged();
                }
            } else {
                if (itemCase_ == 2) {
                    itemCase_ = 0;
                    item_ = null;
                }
                peerBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.Peer peer = 2;</code>
         */
        public Peer.Builder getPeerBuilder() {
            // Switches the case to peer as a side effect and returns the mutable sub-builder.
            return getPeerFieldBuilder().getBuilder();
        }

        /**
         * <code>.Peer peer = 2;</code>
         */
        @Override
        public PeerOrBuilder getPeerOrBuilder() {
            // A live sub-builder is returned as a view; otherwise the stored Peer or the default
            // instance.
            if ((itemCase_ == 2) && (peerBuilder_ != null)) {
                return peerBuilder_.getMessageOrBuilder();
            } else {
                if (itemCase_ == 2) {
                    return (Peer) item_;
                }
                return Peer.getDefaultInstance();
            }
        }

        /**
         * <code>.Peer peer = 2;</code>
         */
        private SingleFieldBuilderV3<
                Peer, Peer.Builder, PeerOrBuilder>
        getPeerFieldBuilder() {
            if (peerBuilder_ == null) {
                // A value from another case is discarded here; only a current peer seeds the new
                // sub-builder.
                if (!(itemCase_ == 2)) {
                    item_ = Peer.getDefaultInstance();
                }
                peerBuilder_ = new SingleFieldBuilderV3<
                        Peer, Peer.Builder, PeerOrBuilder>(
                        (Peer) item_,
                        getParentForChildren(),
                        isClean());
                // Ownership of the peer moves to peerBuilder_, so item_ is cleared.
                item_ = null;
            }
            itemCase_ = 2;
            onChanged();
            return peerBuilder_;
        }

        /**
         * Stays null until getMessageBuilder or parsing field 3 needs it.
         */
        private SingleFieldBuilderV3<
                Message, Message.Builder, MessageOrBuilder> messageBuilder_;
        /**
         * <code>.Message message = 3;</code>
         *
         * @return Whether the message field is set.
         */
        @Override
        public boolean hasMessage() {
            return itemCase_ == 3;
        }

        /**
         * <code>.Message message = 3;</code>
         *
         * @return The message.
         */
        @Override
        public Message getMessage() {
            // Reads from messageBuilder_ once it exists, otherwise from item_, and yields the
            // default instance unless the case is 3.
            if (messageBuilder_ == null) {
                if (itemCase_ == 3) {
                    return (Message) item_;
                }
                return Message.getDefaultInstance();
            } else {
                if (itemCase_ == 3) {
                    return messageBuilder_.getMessage();
                }
                return Message.getDefaultInstance();
            }
        }

        /**
         * <code>.Message message = 3;</code>
         */
        public Builder setMessage(Message value) {
            // A null Message is rejected only on the plain path, where it would otherwise be
            // stored in item_.
            if (messageBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                item_ = value;
                onChanged();
            } else {
                messageBuilder_.setMessage(value);
            }
            itemCase_ = 3;
            return this;
        }

        /**
         * <code>.Message message = 3;</code>
         */
        public Builder setMessage(
                Message.Builder builderForValue) {
            // The builder is built immediately, fixing the payload at its current state.
            if (messageBuilder_ == null) {
                item_ = builderForValue.build();
                onChanged();
            } else {
                messageBuilder_.setMessage(builderForValue.build());
            }
            itemCase_ = 3;
            return this;
        }

        /**
         * <code>.Message message = 3;</code>
         */
        public Builder mergeMessage(Message value) {
            if (messageBuilder_ == null) {
                // An existing non-default Message absorbs value's fields; an empty one or a
                // different case is replaced by value.
                if (itemCase_ == 3 &&
                        item_ != Message.getDefaultInstance()) {
                    item_ = Message.newBuilder((Message) item_)
                            .mergeFrom(value).buildPartial();
                } else {
                    item_ = value;
                }
                onChanged();
            } else {
                // With a sub-builder, the merge happens only for an active message case; otherwise
                // setMessage resets it to value.
                if (itemCase_ == 3) {
                    messageBuilder_.mergeFrom(value);
                } else {
                    messageBuilder_.setMessage(value);
                }
            }
            itemCase_ = 3;
            return this;
        }

        /**
         * <code>.Message message = 3;</code>
         */
        public Builder clearMessage() {
            // Clears only the message case, leaving a set chatroom or peer as it is, and always
            // empties an existing sub-builder.
            if (messageBuilder_ == null) {
                if (itemCase_ == 3) {
                    itemCase_ = 0;
                    item_ = null;
                    onChanged();
                }
            } else {
                if (itemCase_ == 3) {
                    itemCase_ = 0;
                    item_ = null;
                }
                messageBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.Message message = 3;</code>
         */
        public Message.Builder getMessageBuilder() {
            // Selects message as the case and hands back its mutable builder.
            return getMessageFieldBuilder().getBuilder();
        }

        /**
         * <code>.Message message = 3;</code>
         */
        @Override
        public MessageOrBuilder getMessageOrBuilder() {
            // Returns the sub-builder's live view while it exists and message is the case.
            if ((itemCase_ == 3) && (messageBuilder_ != null)) {
                return messageBuilder_.getMessageOrBuilder();
            } else {
                if (itemCase_ == 3) {
                    return (Message) item_;
                }
                return Message.getDefaultInstance();
            }
        }

        /**
         * <code>.Message message = 3;</code>
         */
        private SingleFieldBuilderV3<
                Message, Message.Builder, MessageOrBuilder>
        getMessageFieldBuilder() {
            if (messageBuilder_ == null) {
                // Switching from another case starts the sub-builder from an empty Message,
                // dropping the earlier payload.
                if (!(itemCase_ == 3)) {
                    item_ = Message.getDefaultInstance();
                }
                messageBuilder_ = new SingleFieldBuilderV3<
                        Message, Message.Builder, MessageOrBuilder>(
                        (Message) item_,
                        getParentForChildren(),
                        isClean());
                // messageBuilder_ now owns the value, so item_ is cleared.
                item_ = null;
            }
            itemCase_ = 3;
            onChanged();
            return messageBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Only narrows the return type; unknown-field storage is handled by the base builder.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:DownloadItem)
    }

    // @@protoc_insertion_point(class_scope:DownloadItem)
    private static final DownloadItem DEFAULT_INSTANCE;
    static {
        // The shared empty message with no case set; several methods test identity against it to
        // skip work.
        DEFAULT_INSTANCE = new DownloadItem();
    }

    public static DownloadItem getDefaultInstance() {
        // Every accessor in this class that falls back to a default returns this same instance
        // rather than a new one.
        return DEFAULT_INSTANCE;
    }

    private static final Parser<DownloadItem>
            PARSER = new AbstractParser<DownloadItem>() {
        @Override
        public DownloadItem parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse starts from a new empty builder, so no state carries over between calls.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // The part read before the failure is attached to the exception, so callers can
                // inspect how far parsing got.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Converted to the protocol exception type so that callers see a single kind of
                // parse failure, with the partial message attached.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Plain I/O failures are wrapped the same way, keeping the partial result.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial is used, so no completeness check runs; none is needed for this type
            // anyway.
            return builder.buildPartial();
        }
    };

    public static Parser<DownloadItem> parser() {
        // Exposes the same PARSER used by every static parseFrom.
        return PARSER;
    }

    @Override
    public Parser<DownloadItem> getParserForType() {
        // The instance-level route to the same shared parser.
        return PARSER;
    }

    @Override
    public DownloadItem getDefaultInstanceForType() {
        // Every DownloadItem reports the one shared empty instance as its default.
        return DEFAULT_INSTANCE;
    }

}
