# Unpacks the AARs' classes into target/classes and links the app's res with theirs through aapt v1:
# R.java for the app and for each library package that reads its own R, and the resource apk for Robolectric.
set -euo pipefail
command -v aapt >/dev/null || { echo "apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
T=target; EXTRA_PKGS="${EXTRA_PKGS:-}"; FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/aapt" "$T/aapt"
res_args=() pkgs=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$T/classes" || [ $? -le 1 ]; }; done
  if [ -d "$d/res" ]; then
    # aapt2-only syntax in newer AARs -> aapt v1 syntax
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    case "${d##*/}" in com.android.support.*|android.arch.*) ;; *) res_args+=(-S "$d/res");; esac
  fi
  # an R class for every library whose own bytecode reads <its package>.R$...
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -f "$d/classes.jar" ] \
     && [ "$(unzip -p "$d/classes.jar" | grep -ac "${pkg//./\/}/R\\$")" != 0 ]; then pkgs+=("$pkg"); fi
done
for p in $EXTRA_PKGS; do pkgs+=("$p"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" -J "$T/generated-sources/aapt" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" -F "$T/aapt/resources.apk"
