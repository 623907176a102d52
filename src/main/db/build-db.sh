#!/usr/bin/env bash
# Rebuilds src/main/assets/macmillan.sqlite from macmillan.sql: the columns the app reads through
# TextCipher (AES/ECB/PKCS5, key = MD5 of ApiConstants.API_KEY, Base64) are encrypted here.
set -euo pipefail
cd "$(dirname "$0")"
out=../assets/macmillan.sqlite
key=$(printf %s "${API_KEY:-YOUR_API_KEY}" | md5sum | cut -c1-32)
rm -f "$out"
sqlite3 "$out" < macmillan.sql
updates=$(for spec in word:spelling,bre,code,type word_en:spelling,bre,code,type topic:name,code,word \
            topic_word:topic_name,word,code thesaurus:code; do
  table=${spec%%:*}; cols=${spec#*:}
  for c in ${cols//,/ }; do
    sqlite3 -separator $'\t' "$out" "SELECT id, $c FROM $table" | while IFS=$'\t' read -r id value; do
      enc=$(printf %s "$value" | openssl enc -aes-128-ecb -K "$key" | base64 -w0)
      echo "UPDATE $table SET $c = '$enc' WHERE id = $id;"
    done
  done
done)
sqlite3 "$out" <<< "$updates"
sqlite3 "$out" "PRAGMA user_version = 1; VACUUM;"
