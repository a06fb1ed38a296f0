/*
 * Handles push payloads whose type is "sync" and routes each one by its "object" field. The
 * payload updates the locally held user account, identities, contacts, groups, conversations,
 * desktop online status or read receipts. handleMessage checks the type and passes the "data"
 * object to handleSyncMessage, which branches on the target string. Most branches change state
 * kept by MXCacheManager, MXPersonCacheHolder or the DBStoreHelper database, then announce the
 * change through broadcasts guarded by the kit's signature permission. The private helpers rewrite
 * stored conversations when a person's avatar, name or membership changes, and refreshConversation
 * marks the chat list stale and asks ChatController to reload it.
 */
package com.welbefen.kit.internal.core.push.handle;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.helper.LogHelper;
import com.welbefen.kit.internal.common.bean.GroupPO;
import com.welbefen.kit.internal.common.bean.PCOnlineStatus;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.UserGroupCategory;
import com.welbefen.kit.internal.common.bean.UserIdentity;
import com.welbefen.kit.internal.common.bean.WBNetworkPO;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.contact.ContactPeople;
import com.welbefen.kit.internal.common.bean.contact.IContact;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessageReadInfo;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.cache.cipher.MXCacheEngine;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.parser.ContactParser;
import com.welbefen.kit.internal.common.parser.UserInfoParser;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.util.ImageUtil;
import com.welbefen.kit.internal.common.util.ReflectUtil;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.MXContext;
import com.welbefen.kit.internal.core.push.PushDataReceiver;
import com.welbefen.kit.internal.core.service.ConversationService;
import com.welbefen.kit.internal.core.service.WBUserService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.im.assist.ConversationMessageHelper;
import com.welbefen.kit.ui.appcenter.internal.AppCenterController;
import com.welbefen.kit.ui.chat.ChatManager;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.kit.ui.chat.internal.MessageReadMarker;
import com.welbefen.kit.utils.logutils.MXLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemSyncMessageHandler implements PushDataHandler {
  /**
   * Values compared with equals against each attribute entry's "method" field, so they must match
   * the server's strings exactly; "merge" is not tested anywhere in this class.
   */
  public static String METHOD_NAME_ADD = "add";
  public static String METHOD_NAME_CHANGE = "change";
  public static String METHOD_NAME_DELETE = "delete";
  public static String METHOD_NAME_MERGE = "merge";

  /**
   * Returns true only when the payload's "type" equals getMessageType(). In that case the data is
   * handled synchronously and the listener's onFinish runs afterwards. Any other payload is left
   * untouched and false is returned.
   */
  @Override public boolean handleMessage(Context context, JSONObject jsonObject, PushDataReceiver.PushDataHandleListener pushDataHandleListener) {
    MXLog.log("mxmessage","[SystemSyncMessageHandler][handleMessage] SystemSyncMessageHandler");
    boolean result = false;
    String type = jsonObject.getString("type");
    // Calling equals on the constant side means a missing "type" yields false rather than a
    // NullPointerException.
    if (getMessageType().equals(type)) {
      result = true;
      JSONObject object = jsonObject.getJSONObject("data");
      handleSyncMessage(context, object);
      // onFinish runs even when handleSyncMessage returned early, for example because "data" was
      // absent or no user is cached.
      pushDataHandleListener.onFinish();
    }

    return result;
  }

  /**
   * Dispatches on the "object" string of data; an unknown or missing target matches no branch and
   * nothing happens. A cached current user is required, so sync data that arrives while no user is
   * cached is dropped.
   */
  public void handleSyncMessage(Context context, JSONObject data) {
    if (data == null) return;
    UserAccount user = MXCacheManager.getInstance().getCurrentUser();
    if (user == null) return;
    String target = data.getString("object");
    DBStoreHelper helper = DBStoreHelper.getInstance(context);
    MXLog.log("mxmessage","[SystemSyncMessageHandler] target is  {}",target);
    if ("conversation".equals(target)) {
      // Conversation and "message" targets share this single helper call, made with the same
      // arguments.
      ConversationMessageHelper.getInstance()
          .handleConversationMsg(context, data, target, user, null, true);
    } else if ("user".equals(target)) {
      // object_id identifies a person and is passed repeatedly through Integer.parseInt, so a
      // non-numeric id throws NumberFormatException out of this method.
      String objectID = data.getString("object_id");
      CachePerson cp = MXPersonCacheHolder.getInstance()
          .getCachePersonByID(context, objectID);
      String networkID = data.getString("network_id");
      user.getCurrentIdentity().getId();
      // Only networks present in the user's network identify map are handled. The stored value is
      // used below as the local identity id for that network, both for contact rows and for
      // conversation queries.
      if (!user.getNetworkIdentifyMap().containsKey(networkID)) return;
      int networkIdentifyID = Integer.parseInt(user.getNetworkIdentifyMap().get(networkID));
      JSONArray attrs = data.getJSONArray("attrs");
      //user data sync
      if (attrs.size() > 0) {
        // Looks for one of the current user's own identities whose id equals object_id. Non-null
        // means the change concerns the user, and null means it concerns another person, which is
        // handled through contact rows further down.
        UserIdentity currentIdetity = null;
        Map<String, UserIdentity> identityMap = user.getIdentityMap();
        for (Map.Entry<String, UserIdentity> entry : identityMap.entrySet()) {
          UserIdentity item = entry.getValue();
          if (item.getId() == Integer.parseInt(objectID)) {
            currentIdetity = item;
          }
        }
        // First pass: applies every attribute change to the user's own identity, if found, and to
        // the cached person, if cached.
        for (int i = 0; i < attrs.size(); i++) {
          JSONObject attrItem = (JSONObject) attrs.get(i);
          String method = attrItem.getString("method");
          String attribute = attrItem.getString("attribute");
          JSONArray value = attrItem.getJSONArray("value");
          if (currentIdetity != null) {
            // email and login_name are set on the UserAccount rather than on the identity. Every
            // other attribute goes to ReflectUtil.update together with its method name.
            if (attribute.equals("email")) {
              user.setEmail(value.getString(0));
            } else if (attribute.equals("login_name")) {
              user.setLogin_name(value.getString(0));
            } else {
              ReflectUtil.update(method, currentIdetity, UserIdentity.class, attribute, value);
            }
          }
          if (cp != null) {
            // Every attribute is applied to the cached person by reflection first; the branches
            // below add side effects for particular attributes. Only value[0] is used for the
            // single-valued cases.
            ReflectUtil.update(method,cp,CachePerson.class,attribute,value);
            if (attribute.equals("avatar_url")) {
              updateConversationAvatar(context,Integer.parseInt(objectID), helper,value.getString(0),networkIdentifyID,networkID);
            } else if (attribute.equals("name")) {
              updateConversationInterlocutorName(context, Integer.parseInt(objectID), value.getString(0), helper);
            } else if ("delete".equals(method) && "all".equals(attribute)) {
              MXPersonCacheHolder.getInstance().removePersons(context,
                  new Object[] { objectID });
              helper.deletePersonalContact(objectID, networkIdentifyID);
              cp = null;
            }
            // Any delete method, including delete of "all" in the same iteration, also strips the
            // person from the current conversations of this network identity.
            if(!TextUtils.isEmpty(method) && METHOD_NAME_DELETE.equals(method)){
              deleteUserFromConversation(context, Integer.parseInt(objectID), helper, networkIdentifyID);
            }
          }
        }
        if(cp != null){
          // Saved once after all attributes have been applied, so a multi-attribute message causes
          // a single cache write.
          MXCacheEngine.getInstance(context).saveCachePerson(cp);
        }
        if (currentIdetity != null) {
          // For the user's own identity the whole account is re-cached; otherwise the person's
          // contact rows are rewritten from the same attributes.
          MXCacheManager.getInstance().cacheUser(user);
        } else {

          if (!user.getNetworkIdentifyMap().containsKey(networkID)) return;
          /** get auth identify for network **/
          networkIdentifyID =
              Integer.parseInt(user.getNetworkIdentifyMap().get(networkID));

          // A person may exist as a personal contact, a VIP contact, both or neither; each copy
          // that is null is skipped.
          ContactPeople people = helper.queryPersonalPeopleConact(networkIdentifyID,
              Integer.parseInt(objectID));
          ContactPeople vipPeople = helper.queryVipPeopleConact(networkIdentifyID,
              Integer.parseInt(objectID));
          for (int i = 0; i < attrs.size(); i++) {
            JSONObject attrItem = (JSONObject) attrs.get(i);
            String attribute = attrItem.getString("attribute");
            JSONArray value = attrItem.getJSONArray("value");
            // The stored mail address is updated whenever an email attribute arrives, even if
            // neither contact row exists.
            if(attribute != null && attribute.equals("email")){
              DBStoreHelper.getInstance(context).updateContactMailAddress(Integer.parseInt(objectID),networkIdentifyID,value.getString(0));
            }
            // Attribute keys are the server's names; keys not listed here are ignored for contact
            // rows. Each setter takes value[0].
            if (people != null) {
              if (attribute.equals("name")) {
                people.setPerson_name(value.getString(0));
              } else if (attribute.equals("cellvoice1")) {
                people.setMobile_number(value.getString(0));
              } else if (attribute.equals("preferred_mobile")) {
                people.setPreferred_mobile(value.getString(0));
              } else if (attribute.equals("pinyin")) {
                people.setPinyin(value.getString(0));
              } else if (attribute.equals("short_pinyin")) {
                people.setShort_pinyin(value.getString(0));
              }else if (attribute.equals("avatar_url")) {
                people.setAvatar_url(value.getString(0));
              }else if (attribute.equals("department")) {
                people.setDept_name(value.getString(0));
              }else if (attribute.equals("email")){
                people.setEmail(value.getString(0));
              }else if (attribute.equals("workvoice")){
                people.setWork_number(value.getString(0));
              }else if(attribute.equals("call_phones")){
                people.setCall_phones(value.getString(0));
              }else if(attribute.equals("email_exts")){
                people.setEmail_exts(value.getString(0));
              }else if(attribute.equals("title")){
                people.setTitle(value.getString(0));
              }
            }
            // The VIP copy accepts the same keys as the personal copy except "title".
            if (vipPeople != null) {
              if (attribute.equals("name")) {
                vipPeople.setPerson_name(value.getString(0));
              } else if (attribute.equals("cellvoice1")) {
                vipPeople.setMobile_number(value.getString(0));
              } else if (attribute.equals("preferred_mobile")) {
                vipPeople.setPreferred_mobile(value.getString(0));
              } else if (attribute.equals("pinyin")) {
                vipPeople.setPinyin(value.getString(0));
              } else if (attribute.equals("short_pinyin")) {
                vipPeople.setShort_pinyin(value.getString(0));
              }else if (attribute.equals("avatar_url")) {
                vipPeople.setAvatar_url(value.getString(0));
              }else if (attribute.equals("department")) {
                vipPeople.setDept_name(value.getString(0));
              }else if (attribute.equals("email")){
                vipPeople.setEmail(value.getString(0));
              }else if (attribute.equals("workvoice")){
                vipPeople.setWork_number(value.getString(0));
              }else if(attribute.equals("call_phones")){
                vipPeople.setCall_phones(value.getString(0));
              }else if(attribute.equals("email_exts")){
                vipPeople.setEmail_exts(value.getString(0));
              }
            }
          }
          if (people != null) {
            // Each row is written back once after all attributes. For personal contacts, a refresh
            // mark is also saved for this network identity.
            helper.updateContactInfo(people);
            MXPreferenceEngine.getInstance(context)
                .saveContactRefreshMark(networkIdentifyID);
          }
          if (vipPeople != null) {
            helper.updateVipContactInfo(vipPeople);
          }
        }

        // broadcast conversation refresh
        refreshConversation(context);
        // broadcast message refresh
        Intent intent = new Intent("com.welbefen.action.message.refresh");
        // When object_id equals the user's own identity id for this network, the refresh carries
        // change_self_avatar=true, whatever attribute changed. For example, network "12" mapping
        // to "305" with object_id "305" sets the extra.
        if (TextUtils.equals(String.valueOf(networkIdentifyID), objectID)) {
          intent.putExtra("change_self_avatar", true);
        }
        // These conversation, message and contact refreshes run for every non-empty attrs array in
        // the user branch.
        context.sendBroadcast(intent, MXKit.getInstance().getAppSignaturePermission());
        Intent intent_contact = new Intent("com.welbefen.refresh.contact");
        context.sendBroadcast(intent_contact,
            MXKit.getInstance().getAppSignaturePermission());
      }
    } else if ("current_user".equals(target)) {//current user sync
      String objectID = data.getString("object_id");
      Map<String, UserIdentity> identityMap = user.getIdentityMap();
      // The identity whose id is object_id; it may stay null when the sync only adds or removes
      // identities.
      UserIdentity currentIdetity = null;
      for (Map.Entry<String, UserIdentity> entry : identityMap.entrySet()) {
        UserIdentity item = entry.getValue();
        if (item.getId() == Integer.parseInt(objectID)) {
          currentIdetity = item;
        }
      }
      JSONArray attrs = data.getJSONArray("attrs");
      if (attrs.size() > 0) {
        // Set when an identity is removed, so that the final step does not put it back into the
        // identity map.
        boolean identityRemoved = false;
        for (int i = 0; i < attrs.size(); i++) {
          JSONObject attrItem = (JSONObject) attrs.get(i);
          String method  = attrItem.getString("method");
          JSONArray value = attrItem.getJSONArray("value");
          String attribute = attrItem.getString("attribute");
          // Without a matching identity only "users" entries can be processed. Any other attribute
          // ends the whole method, which skips caching and the broadcast even for entries already
          // applied.
          if (currentIdetity == null && !attribute.equals("users")) {
            return;
          }
          if(attribute.equals("joined_groups")){
            // Each added value item that carries category_type is treated as a category holding
            // nested "groups"; any other item is treated as a single plain group.
            if(method.equals(METHOD_NAME_ADD)){
              List<UserGroupCategory> displayGroupCategories = currentIdetity.getDisplayGroupCategories();
              UserGroupCategory userGroupCategory = null;
              HashMap<String,GroupPO> cachedGroups = MXCacheManager.getInstance().cachedGroups();
              GroupPO cachedGroupPO = null;
              for(int j = 0 ; j < value.size(); j++){
                JSONObject item = (JSONObject) value.get(j);
                String groupid = null;
                if(item.getString("category_type") != null){
                  groupid = item.getString("id");
                  // An existing category with the same id is reused; otherwise a new one is
                  // appended to the display list. Its fields are then overwritten only for keys
                  // present in the item.
                  userGroupCategory = getUserGroupCategoryByID(displayGroupCategories, Integer.parseInt(groupid));
                  if(userGroupCategory == null){
                    userGroupCategory = new UserGroupCategory();
                    displayGroupCategories.add(userGroupCategory);
                  }
                  userGroupCategory.setId(Integer.parseInt(groupid));
                  if(item.containsKey("name")){
                    userGroupCategory.setName(item.getString("name"));
                  }
                  if(item.containsKey("category_type")){
                    userGroupCategory.setCategory_type(Integer.parseInt(item.getString("category_type")));
                  }
                  if(item.containsKey("type")){
                    userGroupCategory.setType(item.getString("type"));
                  }
                  if(item.containsKey("groups")){
                    JSONArray groupItems = item.getJSONArray("groups");
                    for(int k = 0 ; k < groupItems.size(); k++){
                      JSONObject groupItem = (JSONObject)groupItems.get(k);
                      // Each nested group id is recorded in the category and in joined_groups. The
                      // group's cached bean is refreshed from the JSON and marked as joined.
                      String groupstr = groupItem.getString("id");
                      userGroupCategory.getGroups().add(groupstr);
                      currentIdetity.getJoined_groups().add(groupstr);
                      cachedGroupPO = cachedGroups.get(groupstr);
                      if(cachedGroupPO == null){//cached group
                        cachedGroupPO = new GroupPO();
                      }
                      // mapToBean's result replaces the cached entry, so the map always holds the
                      // bean returned for the latest JSON.
                      cachedGroupPO = (GroupPO) cachedGroupPO.mapToBean(groupItem);
                      cachedGroupPO.setHas_joined("true");
                      cachedGroups.put(groupstr,cachedGroupPO);
                    }
                  }
                }else{
                  groupid = item.getString("id");
                  // A plain group is added only when the display list exists and does not already
                  // hold that id. Duplicates are therefore skipped, and the group is ignored when
                  // getDisplayGroups() is null.
                  if(currentIdetity.getDisplayGroups() != null && !currentIdetity.getDisplayGroups().contains(groupid)){
                    currentIdetity.getDisplayGroups().add(groupid);
                    currentIdetity.getJoined_groups().add(groupid);
                    cachedGroupPO = cachedGroups.get(groupid);
                    if(cachedGroupPO == null){//cached group
                      cachedGroupPO = new GroupPO();
                    }
                    cachedGroupPO = (GroupPO) cachedGroupPO.mapToBean(item);
                    cachedGroupPO.setHas_joined("true");
                    cachedGroups.put(groupid,cachedGroupPO);
                  }
                }
              }
              // The modified group map is written back once after all items.
              MXCacheManager.getInstance().cacheGroups(cachedGroups);
            }else if(method.equals(METHOD_NAME_DELETE)){
              List<UserGroupCategory> displayGroupCategories = currentIdetity.getDisplayGroupCategories();
              List<String> currentDisplayGroups = currentIdetity.getDisplayGroups();
              for(int j = 0 ; j < value.size() ; j++){
                // String.valueOf lets numeric and string JSON ids both match the stored string
                // ids; for example, value [42] gives "42".
                String groupstr = String.valueOf(value.get(j));
                if(currentDisplayGroups.contains(groupstr)){
                  // List.remove(Object) drops only the first occurrence, which is the one the
                  // contains check found.
                  currentDisplayGroups.remove(groupstr);
                }
                if(displayGroupCategories != null){
                  for(UserGroupCategory userGroupCategory : displayGroupCategories){
                    List<String> groupstrs = userGroupCategory.getGroups();
                    if(groupstrs.contains(groupstr)){
                      groupstrs.remove(groupstr);
                    }
                  }
                }

                if(currentIdetity.getJoined_groups().contains(groupstr)){
                  currentIdetity.getJoined_groups().remove(groupstr);
                }
                // Cached message lists are keyed as identity id + "group" + group id, so identity
                // 305 leaving group 42 clears "305group42".
                String tempGroupID = currentIdetity.getId() + "group" + groupstr;
                MXCacheManager.getInstance().removeCachedMessageList(tempGroupID);
              }
            }
          }else if(attribute.equals("users")){
            if(method.equals(METHOD_NAME_DELETE)){
              // The identity to remove is looked up by the id in value[0]. When nothing matches,
              // the identity found from object_id is the one removed, and when neither exists the
              // method returns before anything is cached.
              String userid = String.valueOf(value.get(0));
              for (Map.Entry<String, UserIdentity> entry : identityMap.entrySet()) {
                UserIdentity item = entry.getValue();
                if(item.getId() == Integer.parseInt(userid)){
                  currentIdetity = item;
                }
              }
              if(currentIdetity == null) return;
              // Both identity and network info are removed by the identity's network id.
              user.removeUserIdentify(currentIdetity.getNetwork_id());
              user.removeNetworkInfo(currentIdetity.getNetwork_id());
              identityRemoved = true;
            }else if(method.equals(METHOD_NAME_ADD)){
              // The new identity is parsed from value[0]. A matching network record is then built
              // from its fields, with with_user_id linking the network to the identity's id.
              UserIdentity ui = new UserInfoParser().parseUserIdentity(context,value.getJSONObject(0));
              user.addUserIdentify(ui);
              WBNetworkPO wbNetworkPO = new WBNetworkPO();
              wbNetworkPO.setId(ui.getNetwork_id());
              wbNetworkPO.setName(ui.getNetwork_name());
              wbNetworkPO.setIs_external(ui.isExternal_network());
              wbNetworkPO.setWith_user_id(ui.getId());
              user.addNetworkInfo(wbNetworkPO);
            }
          }else if(attribute.equals("ocu_ids")){
            // currentIdetity is non-null here because the earlier check returns for any attribute
            // other than "users" when it is null.
            if(method.equals(METHOD_NAME_DELETE)){
              String ocu_id = String.valueOf(value.get(0));
              if(ocu_id != null && !"".equals(ocu_id)){
                helper.removeConversationOCUOwnerInfo(currentIdetity.getId(),Integer.parseInt(ocu_id));
                List<Conversation> list = helper.queryOcuConversation(currentIdetity.getId(),Integer.parseInt(ocu_id));
                // Conversations owned by the removed OCU are deleted and the list refreshed only
                // if any exist. The OCU info reload broadcast is sent in either case.
                if(list != null && !list.isEmpty()){
                  for(Conversation conversation : list){
                    helper.deleteConversation(conversation);
                  }
                  refreshConversation(context);
                }
                Intent ocuInfoIntent = new Intent("com.welbefen.refresh.ocuinfos");
                ocuInfoIntent.putExtra("isNeedReoload", true);
                context.sendBroadcast(ocuInfoIntent, MXKit.getInstance().getAppSignaturePermission());
              }
            }
          } else {
            // Any other attribute is applied to the identity by reflection with the entry's
            // method.
            ReflectUtil.update(method,currentIdetity,UserIdentity.class,attribute,value);
          }
        }
        if (currentIdetity != null && !identityRemoved) {
          // The identity map is keyed by network id as a string, so the updated identity replaces
          // the entry for its own network.
          user.getIdentityMap().put(String.valueOf(currentIdetity.getNetwork_id()), currentIdetity);
        }
        // The account is cached once and refreshUserInfo is broadcast once, after every entry has
        // been processed.
        MXCacheManager.getInstance().cacheUser(user);
        Intent intent = new Intent("com.welbefen.refreshUserInfo");
        context.sendBroadcast(intent, MXKit.getInstance().getAppSignaturePermission());
      }
    } else if ("group".equals(target)) {//group sync
      String objectID = data.getString("object_id");
      JSONArray attrs = data.getJSONArray("attrs");
      HashMap<String, GroupPO> groups = MXCacheManager.getInstance().cachedGroups();
      // Only groups already in the cached map are updated; a sync for an unknown group is ignored.
      GroupPO groupPO = groups.get(objectID);
      if (attrs.size() > 0 && groupPO != null) {
        for (int i = 0; i < attrs.size(); i++) {
          JSONObject attrItem = (JSONObject) attrs.get(i);
          String method = attrItem.getString("method");
          // Only "change" entries are applied; add and delete entries for groups are skipped.
          if (method.equals(METHOD_NAME_CHANGE)) {
            JSONArray value = attrItem.getJSONArray("value");
            String attribute = attrItem.getString("attribute");
            if (attribute.equals("limit_post")) {
              groupPO.setLimit_post(value.getBoolean(0));
            } else if (attribute.equals("limit_post_reply")) {
              groupPO.setLimit_post_reply(value.getBoolean(0));
            } else if (attribute.equals("can_post_user_ids")){
              // Each element is converted with toString, so numeric ids are stored as strings.
              // Like the two boolean cases, this attribute is then also passed to
              // ReflectUtil.update.
              List<String> can_post_user_ids = new ArrayList<String>();
              for(int j = 0 ; j < value.size() ; j++){
                can_post_user_ids.add(value.get(j).toString());
              }
              groupPO.setCan_post_user_ids(can_post_user_ids);
            }
            ReflectUtil.update(method,groupPO,GroupPO.class,attribute,value);
          }
        }
        // The group is cached and refreshUserInfo broadcast once per message, after all entries.
        MXCacheManager.getInstance().cacheGroup(groupPO);
        Intent intent = new Intent("com.welbefen.refreshUserInfo");
        context.sendBroadcast(intent, MXKit.getInstance().getAppSignaturePermission());
      }
    } else if ("ocu_sync_signal".equals(target)) { // 其他端更新OCU信息
      String networkID = data.getString("network_id");
      user.getCurrentIdentity().getId();

      // Only known networks are refreshed. refreshOCUData receives the local identity id, the
      // numeric network id and the fixed argument "1".
      if (!user.getNetworkIdentifyMap().containsKey(networkID)) return;
      int networkIdentifyID = Integer.parseInt(user.getNetworkIdentifyMap().get(networkID));
      new ConversationService().refreshOCUData(context, networkIdentifyID, Integer.parseInt(networkID), "1");
    } else if ("app_sync_signal".equals(target)) {
      String networkID = data.getString("network_id");
      user.getCurrentIdentity().getId();
      // Reloads the app list of a known network, using the same network-to-identity lookup as the
      // OCU branch.
      if (!user.getNetworkIdentifyMap().containsKey(networkID)) return;
      int networkIdentifyID = Integer.parseInt(user.getNetworkIdentifyMap().get(networkID));
      AppCenterController.getInstance().loadCurrentNetworkApps(context, networkIdentifyID, Integer.parseInt(networkID), null);
    } else if ("tunnel_white_list_sync_signal".equals(target)) {
      // No fields of data are read; the whitelist is simply synced again.
      new WBUserService().syncTunnelWhiteList();
    } else if ("add_friend_signal".equals(target)) {
      UserAccount account = MXCacheManager.getInstance().getCurrentUser();
      // A current identity is required because new contacts are stored under its id.
      if(null == account || account.getCurrentIdentity() == null) {
        return;
      }
      JSONObject friendJson = data.getJSONObject("user_data");
      JSONArray itemsArray = friendJson.getJSONArray("items");
      ContactParser contactParser = new ContactParser();
      List<IContact> contacts = contactParser.parseContactList(itemsArray, -999);
      if(null != contacts && !contacts.isEmpty()){
        List<ContactPeople> contactPeoples = new ArrayList<ContactPeople>();
        for (IContact contact : contacts) {
          // Every parsed item is cast to ContactPeople, so any other IContact type would throw
          // ClassCastException.
          contactPeoples.add((ContactPeople) contact);
        }
        // 更新个人联系人存储
        helper.insertPersonalContact(contactPeoples, account.getCurrentIdentity().getId());
      }

      // Message and contact refreshes are broadcast even when no contacts were parsed.
      Intent intent = new Intent("com.welbefen.action.message.refresh");
      context.sendBroadcast(intent, MXKit.getInstance().getAppSignaturePermission());
      Intent intent_contact = new Intent("com.welbefen.refresh.contact");
      context.sendBroadcast(intent_contact, MXKit.getInstance().getAppSignaturePermission());
    } else if ("network_sync_signal".equals(target)) { // 更新用户network相关信息
      String networkId = data.getString("network_id");
      UserAccount currentUser = MXCacheManager.getInstance().getCurrentUser();
      // A network the user already belongs to needs nothing. For an unknown one, all identities
      // are requested again, and both callbacks here do no further work.
      if (currentUser.getNetworkIdentifyMap().containsKey(String.valueOf(networkId)))
        return;
      new WBUserService().getUserAllIdentify(new WBViewCallBack(context) {
        @Override public void success(Object o) {

        }

        @Override public void failure(MXError mxError) {

        }
      });
    } else if ("online_status".equals(target)) {
      // fastjson's getIntValue returns 0 for a missing key, so absent fields read as client type 0
      // and status 0.
      int clientType = data.getIntValue("client_type");
      int status = data.getIntValue("status");
      int owner_id = 0;
      if (user != null) {
        owner_id = user.getAccount_id();
      }
      PCOnlineStatus oldPCOnlineStatus = MXCacheManager.getInstance()
          .getPCOnlineStatus(owner_id);

      // With no cached status for this account, the message is ignored.
      if (oldPCOnlineStatus == null) return;

      // An offline notice (status 0) is dropped while the cached status shows the matching flag as
      // online. Client type 0 is checked against pc_online and type 1 against web_online.
      if (oldPCOnlineStatus.isPc_online() && clientType == 0 && status == 0)
        return;
      if (oldPCOnlineStatus.isWeb_online() && clientType == 1 && status == 0)
        return;

      // A fresh object is filled, so only one flag is set from this message and the other keeps
      // its default. Only the mute setting is copied from the old status.
      PCOnlineStatus newPcOnlineStatus = new PCOnlineStatus();

      // Client type 0 sets web_online; any other type sets pc_online.
      if (clientType == 0) {
        newPcOnlineStatus.setWeb_online(status != 0);
      } else {
        newPcOnlineStatus.setPc_online(status != 0);
      }

      newPcOnlineStatus.setMute_if_desktop_login(oldPCOnlineStatus.isMute_if_desktop_login());

      // Status 0 passes true. Any other status passes the inverse of the old mute setting, so mute
      // true with status 1 passes false.
      if (status == 0) {
        MXAPI.getInstance(context).setDesktopLoginStatus(context, owner_id, true);
      } else {
        MXAPI.getInstance(context).setDesktopLoginStatus(context, owner_id, !oldPCOnlineStatus.isMute_if_desktop_login());
      }

      // The new status replaces the cached one for this account id.
      MXCacheManager.getInstance().setPCOnlineStatus(newPcOnlineStatus, owner_id);

      //提醒界面，更新PC在线状态
      ChatManager.OnlineStatusChangeListener onlineStatusChangeListener = MXUIEngine.getInstance().getChatManager().getOnlineStatusChangeListener();
      // The listener is optional and receives the old mute setting, not the new online state.
      if (onlineStatusChangeListener != null) {
        onlineStatusChangeListener.muteNewMessageNotification(oldPCOnlineStatus.isMute_if_desktop_login());
      }
    } else if ("message".equals(target)) {
      ConversationMessageHelper.getInstance()
          .handleConversationMsg(context, data, target, user, null, true);
    } else if("sticky_conversation".equals(target)) {
      // The current user is passed on because the handler needs that account's current identity.
      handleStickyConversations(context, data, user);
    } else if ("mc_message".equals(target)) {
      String action = data.getString("action");
      // Only "read" receipts are processed; any other action is ignored.
      if (!"read".equals(action)) return;
      int readerID = data.getIntValue("user_id");
      long time = data.getLongValue("time");
      JSONArray jsonArray = data.getJSONArray("message_ids");
      try {
        // For each message id, every read info of the current identity with that id gets readCount
        // = read size + 1 and unreadCount = unread size − 1. With read [a, b] and unread [c, d, e]
        // this gives 3 and 2. The lists are unchanged, so a repeated receipt yields the same
        // counts.
        for (int i = 0; i < jsonArray.size(); i++) {
          int messageId = jsonArray.getIntValue(i);
          HashMap<Integer, List<ConversationMessageReadInfo>> map = MessageReadMarker.getInstance()
              .getMessageReadInfoMap();
          List<ConversationMessageReadInfo> list = map.get(user.getCurrentIdentity().getId());
          if (list == null || list.size() == 0) continue;
          for (ConversationMessageReadInfo info : list) {
            if (info.getMessage_id() != messageId) continue;
            // Infos without read or unread lists are skipped, since their counts cannot be
            // derived.
            if (info.getRead() == null || info.getUnread() == null) continue;
            int readSize = info.getRead().size();
            int unReadSize = info.getUnread().size();
            info.setReadCount(readSize + 1);
            info.setUnreadCount(unReadSize - 1);
          }

          // The same list object is put back under the current identity's id.
          map.put(user.getCurrentIdentity().getId(), list);
        }
      } catch (Exception e) {
        // An exception inside the update loop is printed and swallowed, so the receipt broadcast
        // below still goes out.
        e.printStackTrace();
      }

      // Carries the reader id, the time as a string and the message ids as JSON text, plus a
      // forced refresh flag.
      Intent intent = new Intent("com.welbefen.action.message.receipt");
      intent.putExtra("readUserId", readerID);
      intent.putExtra("readTime", String.valueOf(time));
      intent.putExtra("messageIds", jsonArray.toString());
      intent.putExtra("com.welbefen.action.message.refresh.force", true);
      context.sendBroadcast(intent, MXKit.getInstance().getAppSignaturePermission());

    }
  }

  /**
   * Reads the sticky conversation list's version and ids from data's "attrs" object and passes
   * them to ConversationService. Nothing is done without a current identity.
   */
  private void handleStickyConversations(Context context, JSONObject data, @NonNull UserAccount account) {
    if (data == null || account.getCurrentIdentity() == null) {
      return;
    }

    LogHelper.debug("SyncMessage", data.toString());
    JSONObject attrs = data.getJSONObject("attrs");
    // getLong returns a boxed value, so a missing version arrives as null.
    Long version = attrs.getLong("version");
    JSONArray sticky_ids = attrs.getJSONArray("data");
    ConversationService.handleStickyConversations(context, version, sticky_ids);
  }

  /**
   * Looks up a conversation by its numeric id within the given identity and deletes that row.
   */
  private void removeConversation(Context context, String removeConversationID, int networkIdentifyID) {
    Conversation conversation = DBStoreHelper.getInstance(context).queryConversationByID(Integer.parseInt(removeConversationID),networkIdentifyID);

    DBStoreHelper.getInstance(context).deleteConversation(conversation);
  }

  /**
   * Returns true as soon as any attribute entry has method "add", and false for an empty array.
   */
  private boolean isAddUser(JSONArray attrs){
    boolean isAddUser = false;
    for(int i = 0; i < attrs.size(); i++){
      JSONObject attr = (JSONObject) attrs.get(i);
      String method = attr.getString("method");
      if(method.equals(METHOD_NAME_ADD)){
        isAddUser = true;
        break;
      }
    }
    return isAddUser;
  }

  /**
   * Linear search returning the first category with the given id, or null, in which case the
   * caller creates and appends one.
   */
  private UserGroupCategory getUserGroupCategoryByID(List<UserGroupCategory> displayGroupCategories, int categoryID) {
    for(UserGroupCategory child : displayGroupCategories) {
      if(child.getId() == categoryID) {
        return child;
      }
    }

    return null;
  }

  /**
   * Scans the current identity's conversations for those listing the person, matching exact
   * elements of the comma-separated ids, so "7" does not match "17". For one-to-one chats the
   * stored avatar URL is replaced directly; multi-user chats are re-fetched from the server.
   */
  private void updateConversationAvatar(Context context,int objectID, DBStoreHelper storeHelper,String objectValue,int networkIdentifyID,String networkID){
    List<Conversation> list = storeHelper.queryConversationList(MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId());
    for (Conversation item : list) {
      String interlocutorIDs = item.getInterlocutor_user_ids();
      if(interlocutorIDs != null && !"".equals(interlocutorIDs)){
        List<String> interlocutorList = Arrays.asList(interlocutorIDs.split(","));
        if(interlocutorList.contains(String.valueOf(objectID))){
          // The cached image for the conversation's old avatar path, prefixed with the server
          // host, is cleared before any conversation is skipped.
          WBSysUtils.clearImageLoaderCache(MXKit.getInstance().getKitConfiguration().getServerHost() + item.getAvatar_url());
          ImageUtil.clearImageLoaderCache(MXKit.getInstance().getKitConfiguration().getServerHost() + item.getAvatar_url(), networkIdentifyID);
          // A mail conversation is skipped after its cached image is cleared.
          if (isMailMessage(item)) {
            continue;
          }
          if(!item.isMultiUser() && !item.isOCUConversation()){
            // A one-to-one chat is kept only when it has one interlocutor or includes the user's
            // own identity id; for example, "5,9" with own id 5 is updated.
            if (interlocutorList.size() != 1 && !interlocutorList.contains(String.valueOf(networkIdentifyID))) {
              continue;
            }
            item.setAvatar_url(objectValue);
            storeHelper.updateConversation(item,false);
          }else{
            // OCU conversations that are not multi-user fall through here and are left unchanged.
            if(item.isMultiUser()){
              new ConversationService().getConversationInfo(item.getConversation_id(), Integer.valueOf(networkID), new WBViewCallBack(context) {
                @Override public void success(Object object) {
                  if(object instanceof Conversation){
                    DBStoreHelper helper = DBStoreHelper.getInstance(context);
                    Conversation conversation = (Conversation)object;
                    // The server copy replaces the stored conversation, and its interlocutor names
                    // are rewritten.
                    helper.updateConversation(conversation, true);
                    DBStoreHelper.getInstance(context).updateConversationInterlocutorUserName(conversation);
                    boolean isReloadMessage = false;
                    int currentID = MXContext.getInstance().getCurrentConversationID();
                    // -999 means no conversation is currently open
                    if(currentID == -999){
                    }else if(conversation.getConversation_id() == currentID){
                      isReloadMessage = true;
                    }
                    // The update broadcast goes out only for the conversation currently open,
                    // naming the changed member and their new avatar URL.
                    if(isReloadMessage) {
                      Intent intent = new Intent("com.welbefen.action.conversation.update");
                      intent.putExtra("updatedConversation", conversation);
                      intent.putExtra("updatedMemberId", objectID);
                      intent.putExtra("updatedMemberAvatarUrl", objectValue);
                      context.sendBroadcast(intent, MXKit.getInstance().getAppSignaturePermission());
                    }
                    // The chat list is refreshed after every successful fetch, whether or not the
                    // conversation is open.
                    refreshConversation(context);
                  }
                }

                @Override public void failure(MXError mxError) {
                  // Failures are only logged; the stored conversation keeps its old avatar.
                  MXLog.log("mxdebug","[SystemSyncMessageHandler] [updateConversationAvatar] update multiAvatar errorMsg is {} errorCode is {}",mxError.getMessage(),mxError.getErrorCode());
                }
              });
            }
          }
        }
      }
    }
  }

  private boolean isMailMessage(Conversation conversation) {
    String custom_key = conversation.getCustom_key();
    if (TextUtils.isEmpty(custom_key)) {
      return false;
    }
    if(custom_key.startsWith("mxmail://")){
      return true;
    }
    return false;
  }

  /**
   * Every conversation of the current identity that lists the person is rewritten. Only one-to-one
   * chats take the new name as their conversation name; multi-user chats are saved unchanged.
   */
  private void updateConversationInterlocutorName(Context context,int objectID, String name,DBStoreHelper storeHelper){
    List<Conversation> list = storeHelper.queryConversationList(MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId());
    for (Conversation item : list) {
      String interlocutorIDs = item.getInterlocutor_user_ids();
      if(interlocutorIDs != null && !"".equals(interlocutorIDs)){
        List<String> interlocutorList = Arrays.asList(interlocutorIDs.split(","));
        if(interlocutorList.contains(String.valueOf(objectID))){
          if(!item.isMultiUser()){
            item.setConversation_name(name);
          }
          storeHelper.updateConversation(item,false);
        }
      }
    }
  }

  /**
   * Removes the person from multi-user conversations of the given identity. For example, ids
   * "3,7,9" without 7 become "3,9", and the names are rebuilt. One-to-one chats keep their ids but
   * are still rewritten and their avatar cache cleared.
   */
  private void deleteUserFromConversation(Context context, int objectID, DBStoreHelper storeHelper, int networkIdentifyID ) {
    boolean needRefreshChats = false;
    List<Conversation> list = storeHelper.queryConversationList(networkIdentifyID);
    for (Conversation item : list) {
      String interlocutorIDs = item.getInterlocutor_user_ids();
      if(interlocutorIDs != null && !"".equals(interlocutorIDs)){
        List<String> interlocutorList = Arrays.asList(interlocutorIDs.split(","));
        String[] origin = interlocutorIDs.split(",");
        if(interlocutorList.contains(String.valueOf(objectID))){
          if(item.isMultiUser()){
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < origin.length; i++){
              // Each stored id is parsed as an integer, so a non-numeric element throws
              // NumberFormatException.
              if(objectID != Integer.parseInt(origin[i])){
                sb.append(origin[i]).append(",");
              }
            }
            String finalIds = sb.toString();
            // Removes the trailing comma: "3,9," becomes "3,9", "3," becomes "3", and an empty
            // result stays "".
            if(finalIds.indexOf(",") != -1){
              finalIds = finalIds.substring(0, finalIds.length() - 1);
            }
            item.setInterlocutor_user_ids(finalIds);
            //update interlocutor name
            item.convertInterlocutor_user_name(context);
          }
          ImageUtil.clearImageLoaderCache(MXKit.getInstance().getKitConfiguration().getServerHost() + item.getAvatar_url(), networkIdentifyID);

          // The conversation is saved and its interlocutor names are updated, and needRefreshChats
          // is set for the broadcasts below.
          storeHelper.updateConversation(item,true);
          storeHelper.updateConversationInterlocutorUserName(item);
          needRefreshChats = true;
        }
      }
    }
    // 如果有更新，就刷新界面，否则不需要
    if(needRefreshChats) {
      context.sendBroadcast(new Intent("com.welbefen.action.conversation.update"));

      WBSysUtils.sendDispatchUnseen(context, false);
    }

    // The chat list is refreshed even when no conversation matched.
    refreshConversation(context);
  }

  /**
   * Callback whose success refreshes the chat list using the inherited mContext before delegating
   * to the parent; failures are ignored.
   */
  class EmptyWBViewCallBack extends WBViewCallBack {
    public EmptyWBViewCallBack(Context context) {
      super(context);
    }

    @Override public void success(Object object) {
        refreshConversation(mContext);
        super.success(object);
    }

    @Override public void failure(MXError mxError) {

    }
  }

  /**
   * Saves the refresh mark first, then reloads the chat list and dispatches the unseen count with
   * false.
   */
  private void refreshConversation(Context context){
      MXContext.getInstance().saveConversationRefreshMark();
      ChatController.getInstance().refreshChatList(context);
      WBSysUtils.sendDispatchUnseen(context,false);
  }

  @Override public String getMessageType() {
    // The type value that handleMessage compares against each payload's "type".
    return "sync";
  }
}
